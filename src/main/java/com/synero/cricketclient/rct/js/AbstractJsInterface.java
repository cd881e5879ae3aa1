/*
 * Base for the JS interface objects. It stores the Context it was created with and builds reply
 * maps whose result entry is a JSON string.
 */
package com.synero.cricketclient.rct.js;

import android.content.Context;

import com.synero.cricketclient.rct.js.listener.JsInterfaceListener;
import com.synero.cricketclient.rct.js.listener.OnResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractJsInterface implements OnResultListener {

    private Map<Integer, JsInterfaceListener> jsListenerMap = new HashMap<Integer, JsInterfaceListener>();
    protected Context ctx;

    public AbstractJsInterface(Context context) {
        this.ctx = context;
    }


    public Map wrapResult(Boolean success) {
        // Uses the fixed success message with no result payload.
        return wrapResult(success, null, "成功");

    }

    /**
     * resultCd is 0 on success and -1 otherwise. For example, wrapResult(false, a map of a to 1,
     * "x") gives resultCd -1 and result {"msg":"x","result":{"a":1}}.
     */
    public static Map wrapResult(Boolean success, Object result, String msg) {
        Map maps = new HashMap();
        maps.put("resultCd", success ? 0 : -1);
        JSON resultData = new JSON();
        if (!StringUtil.isEmpty(msg)) {
            resultData.put("msg", msg);
        }
        if (result != null) {
            if (result instanceof String || result instanceof JSONObject) {
                resultData.put("result", result);
            } else if (result instanceof Map) {
                resultData.put("result", new JSON((Map) result).getObj());
            } else {
                // Any result that is not a String, a JSONObject or a Map throws a RuntimeException
                // that names its class.
                throw new RuntimeException("不支持的" + result.getClass().getName() + "类型");
            }
        }
        maps.put("result", resultData.toString());
        return maps;
    }

}
