/*
 * Starts the app once and checks what MainActivity sets up: a showing splash dialog, the Helper
 * native module and RCTBetView manager registered first, the React application launch log, billing
 * init, the version name, a transparent status bar and the front flag. The splash is then left to
 * close on its own once the main looper advances two seconds.
 */
package com.synero.cricketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsSplashSetsUpBillingAndRegistersHelperAndBetView() {
        MainActivity activity = TestApp.start().get();

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals("Helper", TestApp.host().getNativeModules().get(0).getName());
        assertEquals("RCTBetView", TestApp.host().getViewManagers().get(0).getName());
        assertEquals("Running application CricketClient", ShadowLog.getLogsForTag("ReactNative").get(0).msg);
        assertTrue(activity.getGooglePlayHelper().isInit);
        assertEquals("1.9.1", Config.getVersionName());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue(activity.isFront);
        // The keyboard workaround sizes React Native's root view to the visible window.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(root.getRootView().getHeight(), root.getLayoutParams().height);

        // Nothing calls hideSplashScreen here; the delay alone closes the splash within two
        // seconds of virtual time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
    }
}
