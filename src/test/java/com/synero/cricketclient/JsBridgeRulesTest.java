package com.synero.cricketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.synero.cricketclient.rct.js.AbstractJsInterface;
import com.synero.cricketclient.rct.js.JSON;
import com.synero.cricketclient.rct.js.conf.JsInterfaceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeRulesTest {

    @Test
    public void promptUrlSplitsIntoProtocolServiceRequestMethodAndParams() {
        // The request id after the colon parses to an Integer, the query is parsed as JSON into
        // reqParam, and getUrl returns the input unchanged; a query of only spaces gives a null
        // reqParam.
        JsInterfaceConfig config = new JsInterfaceConfig("hybrid://webService:12/openWindow?{\"url\":\"/a\"}");
        assertEquals("hybrid", config.getProtocol());
        assertEquals("webService", config.getServiceName());
        assertEquals(Integer.valueOf(12), config.getReqId());
        assertEquals("openWindow", config.getMethodName());
        assertEquals("/a", config.getReqParam().get("url"));
        assertEquals("hybrid://webService:12/openWindow?{\"url\":\"/a\"}", config.getUrl());
        assertNull(new JsInterfaceConfig("hybrid://webService:3/closeWindow?  ").getReqParam());
    }

    @Test
    public void jsonReadsEmptyAndMissingValues() {
        // An empty string reads as null from get, but as "" from get with a default, since the
        // default is used only for missing keys. Numbers come back as strings, getJsonList keeps
        // only object entries so [{...},2] has size one, and empty or unparsable input yields
        // nulls instead of throwing.
        JSON json = new JSON("{\"empty\":\"\",\"n\":5,\"list\":[{\"x\":\"1\"},2]}");
        assertNull(json.get("empty"));
        assertEquals("", json.get("empty", "d"));
        assertEquals("d", json.get("missing", "d"));
        assertEquals("5", json.get("n"));
        assertEquals(Integer.valueOf(5), json.getInteger("n"));
        assertNull(json.getInteger("empty"));
        assertEquals(1, json.getJsonList("list").size());
        assertTrue(json.getJsonList("missing").isEmpty());
        assertNull(json.getJsonObj("missing"));
        assertNull(new JSON("").get("n"));
        assertNull(new JSON("not json").getObj());
    }

    @Test
    public void wrapResultShapes() {
        // Success gives resultCd 0 and failure -1. Null data with a message gives {"msg":...}; map
        // or string data with an empty or null message goes under "result", and data of another
        // type, such as an Integer, throws.
        Map ok = AbstractJsInterface.wrapResult(true, null, "done");
        assertEquals(0, ok.get("resultCd"));
        assertEquals("{\"msg\":\"done\"}", ok.get("result"));
        Map failed = AbstractJsInterface.wrapResult(false, Collections.singletonMap("k", "v"), "");
        assertEquals(-1, failed.get("resultCd"));
        assertEquals("{\"result\":{\"k\":\"v\"}}", failed.get("result"));
        assertEquals("{\"result\":\"text\"}", AbstractJsInterface.wrapResult(true, "text", null).get("result"));
        assertThrows(RuntimeException.class, () -> AbstractJsInterface.wrapResult(true, 5, "x"));
    }
}
