/*
 * Tests run Helper.gotoStore end to end against the billing service TestApp binds. Each test
 * starts MainActivity and answers Play's purchase screen through the shadow activity, then checks
 * which of the two recorded callbacks was called and with what code.
 */
package com.synero.cricketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synero.cricketclient.TestApp.Answer;
import com.synero.cricketclient.rct.Helper;
import com.synero.cricketclient.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each callback records its calls, and first() gives the first argument of the first call.
     */
    private final Answer error = new Answer();
    private final Answer success = new Answer();

    /** Calls gotoStore as JavaScript does and waits for Play's purchase screen. */
    private Intent gotoStore(MainActivity activity) throws Exception {
        Helper.getInstance().gotoStore("coins_100", error, success);
        ShadowActivity shadow = shadowOf(activity);
        // This polls until the purchase screen has started rather than expecting it at once, since
        // the billing calls before it finish asynchronously.
        TestApp.await(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void gotoStoreOpensPlaysPurchaseScreenAndItsCancelReachesTheErrorCallback() throws Exception {
        ActivityController<MainActivity> controller = TestApp.start();
        Intent purchaseScreen = gotoStore(controller.get());
        assertEquals("com.android.vending.billing.PURCHASE", purchaseScreen.getAction());
        assertEquals("coins_100", purchaseScreen.getStringExtra("sku"));

        // A cancelled purchase screen reaches only the error callback, with
        // IABHELPER_USER_CANCELLED.
        shadowOf(controller.get()).receiveResult(purchaseScreen, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList(IabHelper.IABHELPER_USER_CANCELLED), Arrays.asList(error.first()));
        assertTrue(success.calls.isEmpty());

        controller.destroy();
        // Destroying the activity unbinds the billing connection exactly once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void paidResultWithBadSignatureReachesTheErrorCallback() throws Exception {
        ActivityController<MainActivity> controller = TestApp.start();
        Intent purchaseScreen = gotoStore(controller.get());
        // The signature does not verify against the app's key, so the paid result must fail with
        // IABHELPER_VERIFICATION_FAILED.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(controller.get()).receiveResult(purchaseScreen, Activity.RESULT_OK, paid);
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, error.first());
        assertTrue(success.calls.isEmpty());
    }

    @Test
    public void ownedPurchaseWithBadSignatureIsNotConsumed() throws Exception {
        ActivityController<MainActivity> controller = TestApp.start();
        TestApp.billing.addOwnedPurchase("{\"productId\":\"coins_100\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");
        gotoStore(controller.get());
        // The owned purchase fails verification, so it is never consumed and stays in the
        // service's owned list.
        assertEquals(Arrays.asList("coins_100"), TestApp.billing.getPurchases(3, "", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
    }

    @Test
    public void gotoStoreBeforeSetUpAnswers6000() throws Exception {
        // With the bind refused, setup never completes, and gotoStore must answer the error
        // callback once, with 6000.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Robolectric.buildActivity(MainActivity.class).setup();
        Helper.getInstance().gotoStore("coins_100", error, success);
        TestApp.idle();
        assertEquals(1, error.calls.size());
        assertEquals(6000, error.first());
        assertTrue(success.calls.isEmpty());
    }
}
