/*
 * Hosts the React Native app, keeps a static reference to itself and exposes lifecycle flags that
 * the push bridge components read to decide whether to deliver push parameters as a JavaScript
 * event or by relaunching this activity. onCreate wires up the billing helper, analytics, the
 * status bar style, the version name in Config and an optional AppsFlyer deep-link lookup. Billing
 * results from the purchase flow are routed back to the IabHelper in onActivityResult, and the
 * helper is disposed in onDestroy.
 */
package com.synero.cricketclient;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.synero.cricketclient.rct.Helper;
import com.synero.cricketclient.util.AndroidBug5497Workaround;
import com.cricketchamp.cricketclient.gp.R;
import com.facebook.react.ReactActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends ReactActivity {

    private GooglePlayHelper mGoogle = null;
    /**
     * Set in onCreate and never cleared, so after onDestroy it still points at the old instance;
     * callers therefore also check isDestroy.
     */
    private static MainActivity _instance = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts true so an instance that has not reached onCreate counts as gone; isFront is true
     * only between onResume and onPause.
     */
    public  boolean isDestroy =  true;
    public  boolean isFront = false;



    public static MainActivity getInstance(){
        return _instance;
    }

    public GooglePlayHelper getGooglePlayHelper(){
        return mGoogle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are offered to the billing helper only after setup succeeded; if the helper
        // handles the request code, the default handling is skipped.
        if (mGoogle != null && mGoogle.isInit && mGoogle.getIabHelper() != null && mGoogle.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _instance = this;
        if(!getResources().getString(R.string.app_id).equals("2006") && !getResources().getString(R.string.app_id).equals("2001")){
            Helper.showSplashScreen();
        }
        isDestroy = false;
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ContextCompat.getColor(this, R.color.top_bar);

        // From API 21 the status bar turns transparent and content is laid out beneath it; older
        // versions only get the translucent status flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStatusBarColor_V21();
        else
            setStatusBarColor();
        mGoogle = new GooglePlayHelper(this);
        MobclickAgent.setSessionContinueMillis(1000);
        initConfig();
        AndroidBug5497Workaround.assistActivity(this);
        if(!getResources().getString(R.string.AF_KEY).equals("")){
            AppsFlyerLib.getInstance().sendDeepLinkData(this);
        }
    }

    /**
     * If the package lookup fails, the version name keeps its Config default.
     */
    public void initConfig(){

        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Config.setVersionName(packInfo.versionName);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



    }



    void setStatusBarColor(){
        Window window=getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void onDestroy(){

        super.onDestroy();
        // Dispose runs only when setup finished, the same condition onActivityResult uses.
        if (mGoogle != null && mGoogle.isInit && mGoogle.getIabHelper() != null) mGoogle.getIabHelper().dispose();
        isDestroy = true;
    }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void setStatusBarColor_V21(){

      getWindow().getDecorView().setSystemUiVisibility(
              getResources().getString(R.string.app_id).equals("2001")
                      ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      );

      getWindow().setStatusBarColor(Color.TRANSPARENT);

   }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isFront = true;
    }



    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "CricketClient";
    }
}
