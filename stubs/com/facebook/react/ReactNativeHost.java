// Stand-in for React Native's ReactNativeHost. At the first start it makes the
// ReactApplicationContext and asks each ReactPackage for its native modules and view managers,
// which it keeps for the callers that reach them (the launcher, tests).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    void start(Activity activity) {
        // Modules and view managers are built once, at the first start, on the caller's thread;
        // React Native builds them through its ReactInstanceManager off the main thread.
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                mNativeModules.addAll(reactPackage.createNativeModules(mReactContext));
                mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
            }
        }
        mReactContext.setCurrentActivity(activity);
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public List<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }
}
