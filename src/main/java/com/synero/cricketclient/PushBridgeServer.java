/*
 * Started by tapping a push notification, it delivers the notification's ext_params to the app in
 * one of three ways. If MainActivity is in the foreground the value is emitted as an onPushParams
 * event; if it exists but is in the background it is finished and relaunched with the value parked
 * in Config; if it is absent or destroyed it is launched with the value parked in Config.
 */
package com.synero.cricketclient;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.synero.cricketclient.rct.Helper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PushBridgeServer extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            onPushParams(intent);
        }
        // Not sticky, so after the system kills the service it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onPushParams(Intent intent){
        Bundle bundle  = intent.getExtras();
        if(bundle != null){
            // The default covers both a missing key and a stored null value.
            String ext_params = bundle.getString("ext_params", "");
            if(MainActivity.getInstance() != null && !MainActivity.getInstance().isDestroy){
                if(!MainActivity.getInstance().isFront){
                    MainActivity.getInstance().finish();
                    Config.setPushParams(ext_params);
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    stopSelf();
                }
                else{
                    WritableMap pm = Arguments.createMap();
                    pm.putString("push_params", ext_params);
                    sendEvent("onPushParams", pm);
                }

            }
            else{
                Config.setPushParams(ext_params);
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                stopSelf();
            }
        }

    }


    private void sendEvent(String eventName, WritableMap params) {
        // The service stops before emitting, so it ends even when the React context is missing and
        // the event is dropped.
        stopSelf();
        if(Helper.getInstance() == null || Helper.getInstance().getReactContext() == null) return;
        Helper.getInstance().getReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
