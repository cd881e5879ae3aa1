/*
 * A React Native WebView that hands setup, URL loading and outgoing events to a WebViewHelper, and
 * passes itself to that helper as the load listener too. On each resize it stores its height in
 * Config. It reports messages back to JavaScript as change events on its own view id.
 */
package com.synero.cricketclient.rct;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.synero.cricketclient.Config;
import com.synero.cricketclient.rct.js.WebViewHelper;
import com.synero.cricketclient.rct.js.listener.WebLoaderListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReactBetWebView extends WebView implements WebLoaderListener {
    private WebViewHelper webViewHelper;

    public ReactBetWebView(ThemedReactContext context, Activity currentActivity) {
        super(context);
        // Remote debugging is turned on only for debuggable builds on API 19 and later, and the
        // setting applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The view is passed both as the WebView and as the load listener.
        webViewHelper = new WebViewHelper(context, currentActivity, this, this);
        webViewHelper.initWebSetting();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Focusability is cleared and then restored before each pre-IME key event reaches the
        // WebView.
        setFocusable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        return super.dispatchKeyEventPreIme(event);
    }

    public void loadBetUrl(String url) {
        webViewHelper.loadUrl(url);
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Each resize overwrites the stored height, so Config holds the latest laid-out height.
        Config.setWebHeight(h);
    }

    public void sendPlayEvent(int playerId) {
        // A player id of -1024 is dropped here and never reaches the helper.
        if (playerId == -1024) {
            return;
        }
        webViewHelper.sendPlayEvent(playerId);
    }

    public void onSendEvent(String event) {
        webViewHelper.onSendEvent(event);
    }

    public void toReactJS(String msg) {
        WritableMap event = Arguments.createMap();
        event.putString("message", msg);
        // The cast holds because the view is built with a ThemedReactContext. The event goes to
        // this view's React tag from getId(), under the name topChange, with the text in its
        // message field.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
    }
}
