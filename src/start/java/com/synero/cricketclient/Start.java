/*
 * Runs the app inside Robolectric. It routes Play's billing bind intent to PlayBillingService,
 * builds and sets up MainActivity, and lets the main looper drain. It then prints whether a splash
 * dialog shows, the React host's native modules and view managers, the version name and the
 * billing helper's state.
 */
package com.synero.cricketclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, with the billing stand-in bound as Play's
 * service, and prints what shows. Not part of the test suite; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The action and package must match IabHelper's bind intent exactly, or bindService finds
        // no service and setup fails.
        Intent play = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(play,
                new ComponentName("com.android.vending", "PlayBillingService"), new PlayBillingService(app));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work queued during setup, such as service-connection callbacks,
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog splash = ShadowDialog.getLatestDialog();
        System.out.println("Splash dialog showing: " + (splash != null && splash.isShowing()));
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        for (NativeModule module : host.getNativeModules()) {
            System.out.println("Native module: " + module.getName());
        }
        for (ViewManager manager : host.getViewManagers()) {
            System.out.println("View manager: " + manager.getName());
        }
        System.out.println("Version name: " + Config.getVersionName());
        System.out.println("Billing set up: " + activity.getGooglePlayHelper().isInit);
    }
}
