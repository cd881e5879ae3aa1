/*
 * Holds process-wide app settings as static fields with getters and setters, so any component can
 * read or change them without an instance. Values live only in memory and start from the defaults
 * declared at the bottom of the class. Other components write into it before or alongside the UI:
 * MainActivity copies the installed version name, the push bridge classes store pending push
 * parameters before launching MainActivity, and PlayCampaignReceiver stores the referrer.
 */
package com.synero.cricketclient;

public class Config {

    public static String getToken(){
        return _token;
    }

    public static void setToken(String token){
        _token = token;
    }

    public static void setLogin(boolean is){
        _isLogin = is;
    }

    public static void setNotch(boolean is){
        _isNotch = is;
    }

    public static String getTheme(){
        return  _theme;
    }

    public static void setTheme(String theme){
        _theme = theme;
    }

    public static boolean isLogin(){
        return _isLogin;
    }

    public static boolean isNotch(){
        return _isNotch;
    }

    public static String getLanguage(){
        return _language;
    }

    public static void setLanguage(String language){
        _language = language;
    }

    public static void setApiHost(String apiHost){
        _apiHost = apiHost;
    }

    public static String getApiHost(){
        return _apiHost;
    }

    public static void setDeviceCode(String deviceCode){
        _deviceCode = deviceCode;
    }

    public static String getDeviceCode(){
        return _deviceCode;
    }

    public static void setPushParams(String pushParams){
        _pushParams = pushParams;
    }

    public static String getPushParams(){
        return _pushParams;
    }

    public static void setWebHeight(int height){
        _webHeight = height;
    }

    public static int getWebHeight(){
        return _webHeight;
    }

    public static void setVersionName(String name){
        _versionName = name;
    }

    public static String getVersionName(){
        return _versionName;
    }


    public static void setExtensioneferrer(String extensioneferrer){
        _extensioneferrer = extensioneferrer;
    }

    public static String getExtensioneferrer(){
        return _extensioneferrer;
    }

    public static void setSlippingType(int type){
        _slippingType = type;
    }

    public static int getSlippingType(){
        return _slippingType;
    }


    /**
     * Every field keeps the value given here until its setter is called.
     */
    private static boolean _isNotch = false;
    private static boolean _isLogin = false;
    private static String _theme = "";
    /**
     * Language stays "en" until setLanguage is called.
     */
    private static String _language = "en";
    private static String _token = "";
    private static String _apiHost = "";
    /**
     * Written by PushBridgeServer and PushBridgeActivity when MainActivity has to be started to
     * receive a push instead of getting it as an event.
     */
    private static String _pushParams = "";
    private static String _deviceCode = "";
    private static int _webHeight = 0;
    /**
     * Replaced by the installed package's versionName in MainActivity.initConfig; it stays "1.0.0"
     * only if that package lookup fails.
     */
    private static String _versionName = "1.0.0";
    private static String _extensioneferrer = "";
    private static int _slippingType = 1;

}
