/*
 * Gives React Native one native module and one view manager, each built fresh every time React
 * asks.
 */
package com.synero.cricketclient.rct;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Hands React Native the Helper module and the RCTBetView manager.
 */
public class CricketPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The React context goes to Helper, so the module can reach the running React instance.
        return Arrays.<NativeModule>asList(new Helper(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new ReactBetWebViewManager());
    }
}
