/*
 * Exposes ReactBetWebView to JavaScript under the name RCTBetView and maps each prop onto the view
 * or onto Config. The url, sendPlayEvent and sendEvent props act on the view at once. The token,
 * isLogin, isNotch, language, apiHost and deviceCode props are only stored in Config. The theme
 * prop both stores its value and sends an init event through the view.
 */
package com.synero.cricketclient.rct;

import com.synero.cricketclient.Config;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactBetWebViewManager extends SimpleViewManager<ReactBetWebView> {
    public static final String REACT_CLASS = "RCTBetView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactBetWebView createViewInstance(ThemedReactContext reactContext) {
        ReactBetWebView webView = new ReactBetWebView(reactContext, reactContext.getCurrentActivity());
        return webView;
    }

    @Override
    public void onDropViewInstance(ReactBetWebView webView) {
        super.onDropViewInstance(webView);
        // Destroyed only once React Native drops the view; a detached view may be reattached.
        webView.removeAllViews();
        webView.destroy();
    }

    @ReactProp(name = "url")
    public void loadUrl(ReactBetWebView webView, String url) {
        webView.loadBetUrl(url);
    }

    @ReactProp(name = "token")
    public void setToken(ReactBetWebView webView, String token) {
        Config.setToken(token);
    }

    @ReactProp(name = "isLogin")
    public void setLogin(ReactBetWebView webView, boolean isLogin) {
        Config.setLogin(isLogin);
    }

    @ReactProp(name = "isNotch")
    public void setNotch(ReactBetWebView webView, boolean notch) {
        Config.setNotch(notch);
    }

    @ReactProp(name = "language")
    public void setLanguage(ReactBetWebView webView, String language) {
        Config.setLanguage(language);
    }

    @ReactProp(name = "theme")
    public void setTheme(ReactBetWebView webView, String theme) {
        // The theme is written to Config before init is sent, so it is already stored when the
        // event goes out.
        Config.setTheme(theme);
        webView.onSendEvent("init");
    }

    @ReactProp(name = "apiHost")
    public void setApiHost(ReactBetWebView webView, String apiHost) {
        Config.setApiHost(apiHost);
    }

    @ReactProp(name = "sendPlayEvent")
    public void onSendPlayEvent(ReactBetWebView webView, int playerId) {
        // The int is passed on unchanged, and the view filters out -1024.
        webView.sendPlayEvent(playerId);
    }

    @ReactProp(name = "sendEvent")
    public void onSendEvent(ReactBetWebView webView, String event) {
        // Null and empty strings are ignored, so clearing the prop sends nothing.
        if (event != null && !event.equals("")) {
            webView.onSendEvent(event);
        }
    }

    @ReactProp(name = "deviceCode")
    public void onDeviceCode(ReactBetWebView webView, String code) {
        // A null or empty code leaves the device code already in Config unchanged.
        if(code!=null && !code.equals("")) {
            Config.setDeviceCode(code);
        }
    }
}
