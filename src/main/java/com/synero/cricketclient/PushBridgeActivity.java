/*
 * Handles hpcric deep links by packing the URL and data query parameters into a JSON string for
 * the JavaScript side. When a live MainActivity exists the JSON is emitted at once as an
 * onPushParams event; otherwise it is parked in Config and MainActivity is started in a new task.
 */
package com.synero.cricketclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synero.cricketclient.rct.Helper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBridgeActivity extends Activity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppScheme();
    }


    protected void getAppScheme(){
        Intent intent =  getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if(scheme.equals("hpcric")){
                String URLSTR = uri.getQueryParameter("URL");
                String data = uri.getQueryParameter("data");
                WritableMap pm = Arguments.createMap();
                JSONObject params = new JSONObject();

                // JSONObject.put with a null value removes the key, so a link carrying only URL=a
                // yields {"URL":"a"}.
                try {
                    params.put("URL", URLSTR);
                    params.put("data", data);
                }catch (JSONException e){

                }

                    // Unlike PushBridgeServer this does not check isFront, so a MainActivity in
                    // the background also gets the event directly.
                    if(MainActivity.getInstance() != null && !MainActivity.getInstance().isDestroy){
                        pm.putString("push_params", params.toString());
                        sendEvent("onPushParams", pm);
                    }
                    else{
                        Config.setPushParams(params.toString());
                        Intent i = new Intent(this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        this.finish();
                    }
            }
        }

    }



    /**
     * The activity finishes before emitting, so it closes even when the React context is not ready
     * and the event is dropped.
     */
    private void sendEvent(String eventName, WritableMap params) {
        finish();
        if(Helper.getInstance() == null || Helper.getInstance().getReactContext() == null) return;
        Helper.getInstance().getReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
