/*
 * Tests drive ReactBetWebView through Robolectric's ShadowWebView. Props go in through
 * TestApp.setProp and page prompts through the chrome client's onJsPrompt. Answers are read back
 * as the last loaded URL, which is a javascript: call into lib.nativeApi, as the request headers,
 * or as events emitted to React, seen through TestApp.js(). Before each test a fresh view is added
 * to the content of a started MainActivity.
 */
package com.synero.cricketclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.synero.cricketclient.rct.Helper;
import com.synero.cricketclient.rct.ReactBetWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BetViewTest {
    private MainActivity activity;
    private ReactBetWebView view;
    private ShadowWebView web;

    @Before
    public void mountBetView() {
        activity = TestApp.start().get();
        view = TestApp.betView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        web = shadowOf(view);
    }

    private String prompt(String message) {
        // The default frame sits on the page's host; the last test shows a frame from another host
        // going unanswered.
        return prompt("https://site/cricket/home", message);
    }

    private String prompt(String frameUrl, String message) {
        // The JsPromptResult is discarded, because answers come back as loaded javascript: URLs;
        // TestApp.idle runs the work posted to the main thread before reading.
        web.getWebChromeClient().onJsPrompt(view, frameUrl, message, "", new JsPromptResult(result -> { }));
        TestApp.idle();
        return web.getLastLoadedUrl();
    }

    /**
     * When an event fires nothing, the URL returned is still the previous one, which the
     * empty-event and go-back checks rely on.
     */
    private String sendEvent(String event) throws Exception {
        TestApp.setProp(view, "sendEvent", event);
        return web.getLastLoadedUrl();
    }

    @Test
    public void propsReachConfigUserAgentHeaderAndThePage() throws Exception {
        // Props collect until theme is set, which fires EVENT_INIT with all of them; loading the
        // url sends the token as the Authenticate header.
        TestApp.setProp(view, "token", "tok");
        TestApp.setProp(view, "isLogin", true);
        TestApp.setProp(view, "isNotch", true);
        TestApp.setProp(view, "language", "hi");
        TestApp.setProp(view, "apiHost", "api.local");
        TestApp.setProp(view, "deviceCode", "dev-1");
        TestApp.setProp(view, "url", "https://site/cricket/home");
        assertEquals("https://site/cricket/home", web.getLastLoadedUrl());
        assertEquals("tok", web.getLastAdditionalHttpHeaders().get("Authenticate"));

        TestApp.setProp(view, "theme", "dark");
        String init = web.getLastLoadedUrl();
        assertTrue(init.startsWith("javascript:lib.nativeApi.fireEvent('EVENT_INIT','{"));
        for (String field : new String[] {"\"accessToken\":\"tok\"", "\"isLogin\":true", "\"isNotch\":true", "\"language\":\"hi\"",
                "\"theme\":\"dark\"", "\"apiHost\":\"api.local\"", "\"deviceCode\":\"dev-1\"", "\"appversion\":\"1.9.1\""}) {
            assertTrue(field, init.contains(field));
        }
        // The device code is added to the end of the user agent.
        assertTrue(view.getSettings().getUserAgentString().endsWith("Device/dev-1"));

        // 5 fires EVENT_PAY as result_code 5; -1024 fires nothing, so the last URL still holds the
        // 5.
        TestApp.setProp(view, "sendPlayEvent", 5);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:lib.nativeApi.fireEvent('EVENT_PAY','{\"result_code\":5}',"));
        TestApp.setProp(view, "sendPlayEvent", -1024);
        assertTrue(web.getLastLoadedUrl().contains("EVENT_PAY','{\"result_code\":5}'"));

        // A token set on Helper replaces the prop token on the next load.
        Helper.getInstance().setUserToken("tok2");
        TestApp.setProp(view, "url", "https://site/cricket/home");
        assertEquals("tok2", web.getLastAdditionalHttpHeaders().get("Authenticate"));
    }

    @Test
    public void sendEventReachesThePageAsItsEvent() throws Exception {
        // The slipping type set on Helper becomes the event's "type" field.
        Helper.getInstance().setSlippingType(2);
        assertTrue(sendEvent("SLIPPING").contains("fireEvent('EVENT_SLIPPING','{\"type\":2}',"));
        assertTrue(sendEvent("NATIVE_BACK").contains("fireEvent('EVENT_NATIVE_BACK','{\"result_code\":\"NATIVE_BACK\"}',"));
        // The UploadPostsImg_ prefix is stripped, and the rest is sent as the url.
        assertTrue(sendEvent("UploadPostsImg_my_pic.png").contains("fireEvent('EVENT_UPLOAD_IMG','{\"url\":\"my_pic.png\"}',"));
        assertTrue(sendEvent("IMG_ZOOM_CB_LIKE").contains("fireEvent('EVENT_IMG_ZOOM_CB_LIKE','{}',"));
        assertTrue(sendEvent("IMG_ZOOM_CB_LIKE_COMMENT").contains("fireEvent('EVENT_IMG_ZOOM_CB_LIKE_COMMENT','{}',"));
        assertTrue(sendEvent("SHOW_HELP_AREA").contains("fireEvent('EVENT_SHOW_HELP_AREA','{}',"));
        // An empty event fires nothing, so the previous SHOW_HELP_AREA call is still the last URL.
        assertTrue(sendEvent("").contains("EVENT_SHOW_HELP_AREA"));

        // REFRESH_WEB reloads the page rather than firing an event.
        sendEvent("REFRESH_WEB");
        assertEquals(1, web.getReloadInvocations());
        web.setCanGoBack(true);
        // When the page can go back, NATIVE_BACK goes back instead of firing an event.
        assertTrue(sendEvent("NATIVE_BACK").contains("EVENT_SHOW_HELP_AREA"));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void pagePromptsRunNativeMethodsOrGoToJs() throws Exception {
        TestApp.setProp(view, "url", "https://site/cricket/home");
        String open = "hybrid://webService:7/openWindow?{\"url\":\"/match.html\"}";
        assertTrue(prompt(open).startsWith("javascript:lib.nativeApi.onSuccess('7','{"));
        assertTrue(TestApp.js().contains("RCTEventEmitter.receiveEvent[" + view.getId() + ", topChange, {message=" + open + "}]"));
        // openWindow without a url fails under its own id, 8.
        assertTrue(prompt("hybrid://webService:8/openWindow?{}").startsWith("javascript:lib.nativeApi.onFailure('8','{"));

        String close = "hybrid://webService:9/closeWindow?";
        assertTrue(prompt(close).startsWith("javascript:lib.nativeApi.onSuccess('9',"));
        assertTrue(TestApp.js().contains("topChange, {message=" + close + "}]"));
        web.setCanGoBack(true);
        // With history, closeWindow makes the view go back once.
        prompt("hybrid://webService:10/closeWindow?");
        assertEquals(1, web.getGoBackInvocations());

        // eventListener answers with EVENT_INIT, the same data the theme prop fires.
        assertTrue(prompt("hybrid://webService:11/eventListener?").startsWith("javascript:lib.nativeApi.fireEvent('EVENT_INIT',"));

        // share is answered with success and passed to React as well.
        String share = "hybrid://share:12/open?{\"a\":1}";
        assertTrue(prompt(share).startsWith("javascript:lib.nativeApi.onSuccess('12',"));
        assertTrue(TestApp.js().contains("topChange, {message=" + share + "}]"));
        // A frame from another host gets no answer and no init data.
        assertTrue(prompt("https://ads.other/frame", "hybrid://webService:13/eventListener?").startsWith("javascript:lib.nativeApi.onSuccess('12',"));
    }

    @Test
    public void pageLoadingServesLocalFilesReportsErrorsReloadsAndGoesFullScreen() throws Exception {
        WebViewClient client = web.getWebViewClient();
        // An img: URL serves bytes from external storage, while a file in the app's private files
        // directory gets null.
        Environment.getExternalStorageDirectory().mkdirs();
        File image = File.createTempFile("shot", ".png", Environment.getExternalStorageDirectory());
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, client.shouldInterceptRequest(view, "img:" + image.toURI()).getData().readAllBytes());
        File privateFile = File.createTempFile("prefs", ".xml", activity.getFilesDir());
        assertNull(client.shouldInterceptRequest(view, "img:" + privateFile.toURI()));
        // File URLs may reach neither other files nor other origins.
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        // assets: URLs are served from the app's assets.
        assertEquals(152, client.shouldInterceptRequest(view, "assets:cricket.zip").getData().readAllBytes().length);
        // Null lets the WebView load an ordinary https URL itself.
        assertNull(client.shouldInterceptRequest(view, "https://site/cricket/app.js"));

        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return -1; }
            public CharSequence getDescription() { return "offline"; }
        };
        client.onReceivedError(view, request("https://site/news/home"), offline);
        assertTrue(!TestApp.js().contains("RECEIVED_ERROR"));
        client.onReceivedError(view, request("https://site/cricket/home"), offline);
        assertTrue(TestApp.js().contains("topChange, {message=RECEIVED_ERROR}]"));

        TestApp.setProp(view, "url", "https://site/cricket/home");
        sendEvent("SHOW_HELP_AREA");
        // The page's "webviewHelper" bridge object is called by reflection, as the page would call
        // it, and its onReload loads the url prop again.
        Object pageHelper = web.getJavascriptInterface("webviewHelper");
        Method onReload = pageHelper.getClass().getMethod("onReload");
        onReload.setAccessible(true);
        onReload.invoke(pageHelper);
        TestApp.idle();
        assertEquals("https://site/cricket/home", web.getLastLoadedUrl());
        // A link on the page's own host loads in the view; a link to another host leaves the view
        // alone and starts an activity with the link as its data.
        client.shouldOverrideUrlLoading(view, "https://site/cricket/match");
        assertEquals("https://site/cricket/match", web.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "https://other/offer");
        assertEquals("https://site/cricket/match", web.getLastLoadedUrl());
        assertEquals("https://other/offer", shadowOf(activity).getNextStartedActivity().getDataString());

        WebChromeClient chrome = web.getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The full-screen view goes into a holder on the decor view in landscape; hiding it
        // removes the holder, runs the callback and returns to portrait.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View holder = (View) video.getParent();
        assertEquals(activity.getWindow().getDecorView(), holder.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(holder.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Robolectric's WebView is never laid out: Android's size-change call is made here.
        Method onSizeChanged = ReactBetWebView.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
        onSizeChanged.setAccessible(true);
        // A new size of 320 by 480 stores the height, 480, in Config.
        onSizeChanged.invoke(view, 320, 480, 0, 0);
        assertEquals(480, Config.getWebHeight());

        ViewGroup content = (ViewGroup) view.getParent();
        // Removing the view and adding it back must not destroy it; only the manager's
        // onDropViewInstance does.
        content.removeView(view);
        content.addView(view);
        assertFalse(web.wasDestroyCalled());
        TestApp.betViewManager().onDropViewInstance(view);
        assertTrue(web.wasDestroyCalled());
    }

    private static WebResourceRequest request(String url) {
        // Every method but getUrl answers false, which is enough for the client's boolean checks.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : false);
    }
}
