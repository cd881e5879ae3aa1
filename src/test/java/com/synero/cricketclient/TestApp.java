/*
 * Shared helpers for the Robolectric tests. start boots MainActivity with a local billing service
 * bound, host and the betView helpers reach the React Native host and its first view manager, idle
 * and await drain the main looper, js reads the JSModule log, and Answer records Callback
 * invocations. The Helper singleton outlives a single start, which is why start closes any
 * leftover splash first.
 */
package com.synero.cricketclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.synero.cricketclient.rct.Helper;
import com.synero.cricketclient.rct.ReactBetWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as Android and React Native do, and reads what reaches JavaScript. */
public final class TestApp {
    /**
     * Replaced on every start; holds the billing service bound for the latest app so tests can
     * reach it.
     */
    public static PlayBillingService billing;

    public static ActivityController<MainActivity> start() {
        // The splash dialog is static: an earlier test's app may still hold one.
        if (Helper.getInstance() != null) Helper.getInstance().hideSplashScreen();
        Application app = RuntimeEnvironment.getApplication();
        billing = new PlayBillingService(app);
        // Binding the billing intent aimed at the store package returns this local service rather
        // than finding nothing, so the activity's billing setup can bind.
        Intent play = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(play,
                new ComponentName("com.android.vending", "PlayBillingService"), billing);
        // setup runs create, start, resume and visible; idling afterwards runs work the activity
        // posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Robolectric records the billing binding as a started service too.
        shadowOf(app).clearStartedServices();
        return controller;
    }

    public static ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    @SuppressWarnings("unchecked")
    public static ViewManager<ReactBetWebView> betViewManager() {
        // Index 0 is RCTBetView, as StartTest checks; the unchecked cast relies on that order.
        return host().getViewManagers().get(0);
    }

    public static ReactBetWebView betView() {
        // Views are created in a themed context over the host's React context and the current
        // MainActivity, so start must run first.
        return betViewManager().createView(new ThemedReactContext(host().getReactContext(), MainActivity.getInstance()));
    }

    public static void setProp(ReactBetWebView view, String name, Object value) throws Exception {
        betViewManager().updateProperty(view, name, value);
        // Idles so work the property setter posts runs before the test reads the view.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that runs on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times with 10 ms sleeps, about five seconds, and returns quietly if the
        // condition never holds, leaving the caller's asserts to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** What JavaScript has received, one call a line. */
    public static String js() {
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSModule")) calls.append(item.msg).append('\n');
        return calls.toString();
    }

    public static final class Answer implements Callback {
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            // Each invocation's argument array is kept as passed, in call order, so tests index
            // calls to see later answers.
            calls.add(args);
        }

        public Object first() {
            // First argument of the first call, or null when nothing has called back yet.
            return calls.isEmpty() ? null : calls.get(0)[0];
        }
    }
}
