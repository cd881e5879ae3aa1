// Stand-in for React Native's ViewManager: creates its view for a ThemedReactContext, and a prop
// set by name reaches the method whose @ReactProp carries that name, as the UI manager does. The
// UI manager calls onDropViewInstance once a view leaves the React tree for good.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    public void updateProperty(T view, String propName, Object value) throws Exception {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)) {
                method.invoke(this, view, value);
                return;
            }
        }
        throw new IllegalArgumentException(getName() + " has no prop " + propName);
    }
}
