// Stand-in for React Native's ReactContext. getJSModule gives an object for the JavaScript module
// interface that logs each call that would reach JavaScript (tag "JSModule": module, method,
// arguments), so a run can read what JavaScript would receive.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        // Each call is only logged and returns null; React Native's getJSModule forwards it to the
        // JavaScript engine.
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[] {moduleInterface}, (proxy, method, args) -> {
                    Log.i("JSModule", moduleInterface.getSimpleName() + "." + method.getName()
                            + Arrays.toString(args));
                    return null;
                }));
    }
}
