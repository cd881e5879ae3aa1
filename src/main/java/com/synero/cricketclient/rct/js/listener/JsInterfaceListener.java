/*
 * Callback contract receiving a parsed JS interface request together with a result map.
 */
package com.synero.cricketclient.rct.js.listener;

import com.synero.cricketclient.rct.js.conf.JsInterfaceConfig;

import java.util.Map;

public interface JsInterfaceListener {

    void onJsCallback(JsInterfaceConfig interfaceConfig, Map resultMap);

}
