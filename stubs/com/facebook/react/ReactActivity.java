// Stand-in for React Native's ReactActivity (React Native is this app's host; its runtime needs
// native libraries and a JavaScript engine). On create it starts the app's ReactNativeHost with
// this activity as current and sets a plain root view as content.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().start(this);
        // A bare FrameLayout, not a ReactRootView running the JavaScript component as in React
        // Native.
        setContentView(new FrameLayout(this));
        Log.i("ReactNative", "Running application " + getMainComponentName());
    }
}
