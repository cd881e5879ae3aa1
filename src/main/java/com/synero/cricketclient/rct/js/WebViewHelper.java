package com.synero.cricketclient.rct.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.synero.cricketclient.Config;
import com.synero.cricketclient.rct.ReactBetWebView;
import com.synero.cricketclient.rct.js.conf.JsEventType;
import com.synero.cricketclient.rct.js.conf.JsInterfaceConfig;
import com.synero.cricketclient.rct.js.listener.JsInterfaceListener;
import com.synero.cricketclient.rct.js.listener.WebLoaderListener;
import com.facebook.react.uimanager.ThemedReactContext;

import de.tavendo.ext.WebSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class WebViewHelper {

    private static String TAG = "WebViewHelper";
    private Activity activity;
    private Class jsInterfaceClass;
    public ThemedReactContext reactContext;

    /**
     * The WebView that every setting, client, bridge object and javascript: callback in this
     * helper is attached to.
     */
    private ReactBetWebView m_wvMain = null;

    /**
     * Bridge handlers keyed by service name; initJsInterface fills it in the constructor, so the
     * "DialogInterface" entry that the success replies rely on is always present.
     */
    private Map<String, AbstractJsInterface> jsInterfaceMap = new HashMap<String, AbstractJsInterface>();
    private Method jsInterfaceMethod = null;
    private Map<String, Object> fileCacheMap = new HashMap<String, Object>();
    /**
     * Last URL given to loadUrl. isLoadedHost compares hosts against it, and onReload reloads it;
     * it stays "" until the first loadUrl call.
     */
    private String curUrl = "";
    private String detailUrl = "";
    private WebLoaderListener loaderListener;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                                    ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Created on the thread that builds the helper and bound to that thread's Looper. Every
     * javascript: reply and event is posted here, so they reach the page in the order they were
     * queued.
     */
    private Handler handler = new Handler();

    /**
     * Set once the page registers its event listener through the webService eventListener call.
     */
    private boolean isEventReady = false;

    private final Date startTime = new Date();

    /**
     * URL prefixes that shouldInterceptRequest answers from local storage instead of the network.
     */
    public static String KEY_LOCAL_IMAGE = "img:";
    public static String KEY_LOCAL_ASSET = "assets:";


    /**
     * Error codes put into failure results that reach lib.nativeApi.onFailure.
     */
    public static String JS_ERROR_NO_HANDLER = "NO_HANDLER";
    public static String JS_ERROR_FAILED = "FAILED";
    private boolean isCloseWindow = false;


    /**
     * Stores the collaborators and registers the bridge handlers; the WebView is not configured
     * until initWebSetting is called.
     */
    public WebViewHelper(ThemedReactContext reactContext, Activity activity, ReactBetWebView wvMain, WebLoaderListener loaderListener) {
        this.activity = activity;
        this.m_wvMain = wvMain;
        this.reactContext = reactContext;

        initJsInterface();
        this.loaderListener = loaderListener;
    }


    /**
     * Registers the bridge handlers under the service names that hybrid messages use to address
     * them.
     */
    private synchronized void initJsInterface() {
        jsInterfaceMap.put("DialogInterface", new DialogInterface(activity));
        jsInterfaceMap.put("IntentInterface", new IntentInterface(activity));
    }


    private WebSettings webSetting;


    /**
     * Replaces the whole default user agent with a fixed app string plus the current device code
     * from Config. It needs webSetting, so it throws if called before initWebSetting.
     * onSendEvent("init") calls it again so that later requests carry the device code current at
     * that moment.
     */
    public void setUserAgent() {
        webSetting.setUserAgentString(
                "Android QAPP/1.9.1 Device/" + Config.getDeviceCode());
        Log.d(TAG, "WEB USERAGENT:" + webSetting.getUserAgentString());
    }


    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void initWebSetting() {
        // Models whose name contains "MI 2" as a substring get software layer rendering; all other
        // models keep the default.
        String phoneType = Build.MODEL;
        Log.d("phoneType", phoneType);
        if (phoneType.contains("MI 2")) {
            m_wvMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSetting = m_wvMain.getSettings();
        webSetting.setJavaScriptEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        //设置UA
        setUserAgent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setDatabaseEnabled(true);
        // The web cache directory is created before the database and app cache paths are pointed
        // at it.
        File dir = new File(FileUtil.getWebCachePath(activity));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 10);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabasePath(FileUtil.getWebCachePath(activity));
        webSetting.setAppCachePath(FileUtil.getWebCachePath(activity));
        webSetting.setAppCacheEnabled(true);
        // Page loads skip the HTTP cache even though app cache is enabled, so each load goes to
        // the network unless shouldInterceptRequest serves it.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        m_wvMain.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // Exposes a WebSocketFactory to page scripts as the global object WebSocketFactory.
        m_wvMain.addJavascriptInterface(new WebSocketFactory(m_wvMain), "WebSocketFactory");
        m_wvMain.setWebViewClient(new WebViewClient() {

            // Returning null lets the WebView fetch the URL normally; this happens for ordinary
            // URLs, for files outside external storage and whenever opening the file or asset
            // throws.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(TAG, " InterceptRequest  url:" + url);
                try {
                    if (url.startsWith(KEY_LOCAL_IMAGE) == true) {
                        // The prefix is removed and the rest is parsed as a file: URI. A URI that
                        // is not absolute or not a file: URI makes the File constructor throw,
                        // which ends in the catch block.
                        Uri uri = Uri.parse(url.replace(KEY_LOCAL_IMAGE, ""));
                        File file = new File(new URI(uri.toString()));
                        // Only files on external storage, where picked and shot images live, are served.
                        if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) return null;
                        FileInputStream is = new FileInputStream(file);
                        
                        WebResourceResponse response = new WebResourceResponse("image/*", "UTF-8", is);
                        return response;
                    } else if (url.startsWith(KEY_LOCAL_ASSET) == true) {
                    	// Asset names ending in "js" are served as JavaScript and every other name
                    	// as HTML; the name is the URL minus the prefix, with surrounding spaces
                    	// trimmed.
                    	String mimeType = "text/html";
                    	if(url.endsWith("js")) {
                    		mimeType = "application/x-javascript";
                    	}   
                    	
                    	WebResourceResponse response = new WebResourceResponse(mimeType,
                                "UTF-8", 
                                activity.getAssets().open(url.replace(KEY_LOCAL_ASSET, "").trim()));                       
                        return response;
                    }
                } catch (Exception e1) {
                    Log.e(TAG, e1.getMessage(), e1);
                }

                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading" + url);
                // Links off the host of the page that React Native loaded open outside the bridge.
                if (!isLoadedHost(url)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e(TAG, "no app opens " + url, e);
                    }
                    return true;
                }
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                if (error.getErrorCode() == WebViewClient.ERROR_UNKNOWN) {// 网络错误时通知RN
                    if (request.getUrl().toString().indexOf("/cricket/") >= 0)
                    ((ReactBetWebView) view).toReactJS("RECEIVED_ERROR");
                }

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        m_wvMain.addJavascriptInterface(new localJsInterface(), "webviewHelper");
        m_wvMain.setWebChromeClient(new WebChromeClient() {
            private View customView = null;
            private CustomViewCallback customViewCallback = null;
            private FullscreenHolder fullscreenContainer = null;

            // setFlags with FLAG_FULLSCREEN as the mask sets that flag to hide the status bar or
            // clears it (value 0) to show it again.
            private void setStatusBarVisibility(boolean visible) {
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)// 设置全屏播放视频监听，实际上要隐藏状态栏和应用栏
            {
                // A second custom view while one is already shown is dismissed at once through its
                // own callback, so only one fullscreen view exists at a time.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // 设置横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Window window = activity.getWindow();
                // The video view is wrapped in a black FullscreenHolder added on top of the decor
                // view, so it covers the whole window, including the React views.
                FrameLayout decor = (FrameLayout) window.getDecorView();
                fullscreenContainer = new FullscreenHolder(reactContext);
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                setStatusBarVisibility(false);
                // The callback is kept so onHideCustomView can tell the WebView the view is gone
                // once the holder is removed.
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // Without a shown custom view there is nothing to remove and no callback to run.
                if (customView == null) {
                    return;
                }
                // 设置竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setStatusBarVisibility(true);
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
                m_wvMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, newProgress + "-----" +
                        view.getContentHeight() + "---" + view.getUrl());
                // Progress is logged in every case but only passed on when a loader listener was
                // supplied.
                if (loaderListener == null) {
                    return;
                }
                loaderListener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page titled exactly "404 Not Found" is reported with a replacement title and
                // skips the default handling; every other title is passed on unchanged.
                if ("404 Not Found".equals(title)) {
                    // 捕捉异常页面
                    if (receivedTitleListener != null) {
                        receivedTitleListener.onReceivedTitle("错误页面");
                    }
                } else {
                    if (receivedTitleListener != null) {
                        receivedTitleListener.onReceivedTitle(title);
                    }
                    super.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Returning true after result.confirm() means no native prompt dialog is ever
                // shown; the prompt text serves as a message channel from the page.
                Log.d(TAG, "url:" + url + " msg:" + message + " defaultValue:" + defaultValue);

                JsInterfaceConfig config = new JsInterfaceConfig(message);

                // Only frames from the loaded page's host reach the bridge and its init data.
                if ("hybrid".equals(config.getProtocol()) && isLoadedHost(url)) {


                    // webService messages are handled natively; confirm() follows so the page's
                    // prompt() call returns.
                    if ("webService".equals(config.getServiceName())) { //本地会有native相关调用
                        //hybrid://webService/DialogInterface.showToast?reqId=122&param={"msg":"a"} 样例
                        handleNative(config, view);
                        result.confirm();
                        return true;
                    }

                    if (true) {
                        ((ReactBetWebView) view).toReactJS(message);
                        result.confirm();

                        Boolean success = true;
                        jsInterfaceListener.onJsCallback(
                                config,
                                jsInterfaceMap.get("DialogInterface").wrapResult(success)
                        );
                        return true;
                    }


                    AbstractJsInterface jsInterface =
                            jsInterfaceMap.get(config.getServiceName());
                    if (jsInterface == null) {
                        jsInterfaceListener.onJsCallback(
                                config,
                                AbstractJsInterface.wrapResult(false,
                                        JS_ERROR_NO_HANDLER,
                                        "暂未开放" + config.getMethodName() +
                                                "服务")
                        );
                        result.confirm();
                        return true;
                    }
                    jsInterfaceClass = jsInterface.getClass();
                    try {
                        jsInterfaceMethod = jsInterfaceClass.getDeclaredMethod(
                                config.getMethodName(),
                                JsInterfaceConfig.class, JsInterfaceListener.class
                        );

                        jsInterfaceMethod.invoke(jsInterface, config, jsInterfaceListener);
                    } catch (NoSuchMethodException e) {
                        Log.e(TAG, "暂未开放" + config.getMethodName() +
                                "服务", e);
                        jsInterfaceListener.onJsCallback(
                                config,
                                AbstractJsInterface.wrapResult(false,
                                        JS_ERROR_NO_HANDLER,
                                        "暂未开放" + config.getMethodName() +
                                                "服务")
                        );
                        result.confirm();
                        return true;
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "调用" + config.getMethodName() +
                                "服务异常", e);
                        jsInterfaceListener.onJsCallback(
                                config,
                                AbstractJsInterface.wrapResult(false,
                                        JS_ERROR_FAILED,
                                        "调用" + config.getMethodName() +
                                                "服务异常")
                        );
                        result.confirm();
                        return true;
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "暂未开放" + config.getMethodName() +
                                "服务", e);
                        jsInterfaceListener.onJsCallback(
                                config,
                                AbstractJsInterface.wrapResult(false,
                                        JS_ERROR_NO_HANDLER,
                                        "暂未开放" + config.getMethodName() +
                                                "服务")
                        );
                        result.confirm();
                        return true;
                    } catch (Exception e) {
                        Log.e(TAG, "调用" + config.getMethodName() +
                                "服务异常", e);
                        jsInterfaceListener.onJsCallback(
                                config,
                                AbstractJsInterface.wrapResult(false,
                                        JS_ERROR_FAILED,
                                        "调用" + config.getMethodName() +
                                                "服务异常")
                        );
                        result.confirm();
                        return true;
                    }

                }


                // Prompts that are not hybrid messages, or that come from another host, are
                // confirmed with no value and no further action.
                result.confirm();
                return true;
            }
        });
    }

    /**
     * Black fullscreen container for video. onTouchEvent always returns true, so touches that
     * reach it are consumed and do not pass to the views underneath.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(ThemedReactContext ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * js返回消息
     */
    private JsInterfaceListener jsInterfaceListener = new JsInterfaceListener() {
        // Maps request ids to configs; onJsCallback only removes entries from it.
        private Map<Integer, JsInterfaceConfig> configMap = new HashMap<Integer, JsInterfaceConfig>();
        @Override
        public void onJsCallback(JsInterfaceConfig config,
                                 Map result) {
            // The result map must hold an Integer "resultCd" and a String "result", or the casts
            // and the replace call throw. A code of 0 selects onSuccess; any other value selects
            // onFailure.
            boolean isSuccess = ((Integer)result.get("resultCd")).intValue() == 0;
            StringBuilder callbackJs = new StringBuilder();
            callbackJs.append("javascript:");
            callbackJs.append("lib.nativeApi.").append(isSuccess ? "onSuccess" : "onFailure").append("(");
            callbackJs.append("'").append(config.getReqId())
                    .append("',");
            // Backslashes are escaped first and quotes second, so the backslashes added for quotes
            // are not escaped twice. For reqId 122 and result it's, the script becomes
            // javascript:lib.nativeApi.onSuccess('122','it\'s');.
            callbackJs.append("'").append(
                    ((String)result.get("result")).replace("\\", "\\\\").replace("'", "\\'")
            ).append("');");

            Log.d(TAG, "callbackJs:" + callbackJs.toString());

            // The script is posted rather than loaded inline, so it runs after the current
            // callback, such as onJsPrompt, has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    m_wvMain.loadUrl( callbackJs.toString());
                }
            });
            if (configMap.containsKey(config.getReqId())) {
                configMap.remove(config.getReqId());
            }
        }

    };





    /**
     * Builds javascript:lib.nativeApi.fireEvent('EVENT_<type>','<json>',<reqId>); and posts it
     * through the shared handler. For type INIT and reqId 42 it becomes
     * fireEvent('EVENT_INIT','{...}',42). The reqId is a fresh random int and may be negative.
     */
    public void sendEvent(JsEventType type, Map data) {
        int reqId = new Random().nextInt();
        StringBuilder callbackJs = new StringBuilder();
        callbackJs.append("javascript:");
        callbackJs.append("lib.nativeApi.").append("fireEvent").append("('");
        callbackJs.append("EVENT_" + type.toString()).append("','");
        callbackJs.append(JSON.toJson(data).toString());
        callbackJs.append("',").append(reqId).append(");");

        // 事件数据可能包含accessToken，只记录事件类型
        Log.d(TAG, "fireEvent:EVENT_" + type.toString());

        handler.post(new Runnable() {
            @Override
            public void run() {
                m_wvMain.loadUrl(callbackJs.toString());
            }
        });
    }

    /**
     * Handles webService calls by method name. Every branch replies to the page through
     * onJsCallback, and all branches except eventListener and a missing url also pass
     * config.getUrl() to React.
     */
    private void handleNative(JsInterfaceConfig config, WebView view) {

        if ("openWindow".equals(config.getMethodName())) {
            // openWindow with no url parameter gets a NO_HANDLER failure reply and nothing is sent
            // to React.
            if (config.getReqParam().get("url") == null) {

                jsInterfaceListener.onJsCallback(
                        config,
                        AbstractJsInterface.wrapResult(false,
                                JS_ERROR_NO_HANDLER,
                                "暂未开放" + config.getMethodName() +
                                    "服务")
                );

            } else {
                // 是否远程页面
                boolean isUrl = config.getReqParam().get("url").startsWith("http");
                String url = isUrl
                        ? config.getReqParam().get("url")
                        :
                        (config.getReqParam().get("url") + "");

                if (isUrl == false) {
                    if (config.getReqParam().get("url").startsWith("file:") == false) {
                        url = "file:///android_asset/H5" + config.getReqParam().get("url");
                    } else {
                        url = config.getReqParam().get("url");
                    }
                }
                config.getReqParam().get("orientation");

                ((ReactBetWebView) view).toReactJS(config.getUrl());


                jsInterfaceListener.onJsCallback(
                        config,
                        jsInterfaceMap.get("DialogInterface").wrapResult(true)
                );
                return;

            }

        } else if ("closeWindow".equals(config.getMethodName())) {

            // closeWindow goes back in the WebView's own history when it has any; only at the
            // first page is React asked to close the window.
            if (view.canGoBack() == true) {
                view.goBack();

            } else {
                ((ReactBetWebView) view).toReactJS(config.getUrl());
            }
            jsInterfaceListener.onJsCallback(
                    config,
                    jsInterfaceMap.get("DialogInterface").wrapResult(true)
            );
        } else if ("eventListener".equals(config.getMethodName())) {
            isEventReady =  true;
            // The success reply is posted before the init event, so the page receives the answer
            // to its registration first and then its INIT data.
            jsInterfaceListener.onJsCallback(
                    config,
                    jsInterfaceMap.get("DialogInterface").wrapResult(true)
            );
            onSendEvent("init");

        } else {
            ((ReactBetWebView) view).toReactJS(config.getUrl());
            jsInterfaceListener.onJsCallback(
                    config,
                    jsInterfaceMap.get("DialogInterface").wrapResult(true)
            );
        }

    }

    /**
     * 发送给h5处理
     *
     */
    public void sendPlayEvent(int resultCode) {
        // Sends the given code to the page as the result_code field of a PAY event.
        Map data = new HashMap();
        data.put("result_code", resultCode);
        sendEvent( JsEventType.PAY, data);
    }


    /**
     * Turns a native command string into WebView actions or page events; strings that match no
     * branch are ignored. The "init" branch needs initWebSetting to have run, because it calls
     * setUserAgent.
     */
    public void onSendEvent(String result) {

        if (result.equals("init")) {
            // 设置Webview动态UserAGent
            setUserAgent();
            Map data = new HashMap();
            data.put("isLogin", Config.isLogin());
            data.put("isNotch", Config.isNotch());
            // The init payload includes the session token, which is why sendEvent logs only the
            // event type.
            data.put("accessToken", Config.getToken());
            data.put("language", Config.getLanguage());
            data.put("theme", Config.getTheme());
            data.put("apiHost", Config.getApiHost());
            data.put("deviceCode", Config.getDeviceCode());
            data.put("webHeight", Config.getWebHeight());
            data.put("appversion", Config.getVersionName());

            sendEvent(JsEventType.INIT, data);
        } else if (result.equals("SLIPPING")) {
            Map data = new HashMap();
            data.put("type", Config.getSlippingType());
            sendEvent(JsEventType.SLIPPING, data);
        } else if (result.equals("NATIVE_BACK") && m_wvMain.canGoBack() == false) {
            Map data = new HashMap();
            data.put("result_code", result);
            sendEvent(JsEventType.NATIVE_BACK, data);
        } else if (result.equals("NATIVE_BACK") && m_wvMain.canGoBack() == true) {


            m_wvMain.goBack();
        } else if (result.equals("REFRESH_WEB")) {
            reload();
        } else if (result.indexOf("UploadPostsImg_") >= 0) {
            // The limit of 2 splits only at the first underscore, so underscores later in the URL
            // are kept: "UploadPostsImg_a_b.png" gives the url "a_b.png".
            String[] resultArr = result.split("_", 2);
            if (resultArr.length == 2) {
                Map data = new HashMap();
                data.put("url", resultArr[1]);
                sendEvent(JsEventType.UPLOAD_IMG, data);
            }


        } else if (result.equals("IMG_ZOOM_CB_LIKE")) {
            Map data = new HashMap();
            sendEvent(JsEventType.IMG_ZOOM_CB_LIKE, data);
        } else if (result.equals("IMG_ZOOM_CB_LIKE_COMMENT")) {
            Map data = new HashMap();
            sendEvent(JsEventType.IMG_ZOOM_CB_LIKE_COMMENT, data);
        } else if (result.equals("SHOW_HELP_AREA")) {
            Map data = new HashMap();
            sendEvent(JsEventType.SHOW_HELP_AREA, data);
        }

    }

    private class localJsInterface {

        @JavascriptInterface
        public void onReload() {
            //无网络错误重新加载

            Log.i(TAG, "无网络，重新加载了--");

            // JavaScript interface methods run on a thread other than the UI thread, so the reload
            // of curUrl is posted to the WebView. It goes through WebView.loadUrl, which sends no
            // Authenticate header.
            m_wvMain.post(new Runnable() {
                @Override
                public void run() {

                    m_wvMain.loadUrl(curUrl);
                }
            });


            Log.i(TAG, "重新加载" + m_wvMain + "-----" + curUrl);
        }

    }

    /**
     * Keeps the keyboard hidden and lets the window resize for it, records the URL as curUrl so
     * later host checks compare against it, and sends the current token in an Authenticate header.
     */
    public void loadUrl(String url) {
        if (this.activity !=null && this.activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        this.curUrl = url;
        Log.d(TAG, " loadUrl  url:" + url);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Authenticate", Config.getToken());
        m_wvMain.loadUrl(url, headerMap);

    }

    public void reload() {
        m_wvMain.reload();
    }

    /**
     * Compares only hosts, so two URLs on the same host with different paths match. Before the
     * first loadUrl, curUrl has no host, so any URL without a host matches and every http or https
     * URL does not.
     */
    private boolean isLoadedHost(String url) {
        return TextUtils.equals(Uri.parse(curUrl).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Callback for page titles, with "404 Not Found" replaced as shown in onReceivedTitle.
     */
    public interface WebReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    private WebReceivedTitleListener receivedTitleListener;
}
