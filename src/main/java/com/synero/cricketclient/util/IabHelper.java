/*
 * Wraps Play's in-app billing service for the "inapp" item type. startSetup binds the service and
 * checks version 3 support; queryInventoryAsync, consumeAsync and launchPurchaseFlow then call it.
 * Query and consume make their binder call on a new thread and post the listener back through
 * mHandler, so those listeners run on the main thread. launchPurchaseFlow runs on the caller's
 * thread and parks its listener until the hosting activity passes Play's answer to
 * handleActivityResult. Every outcome arrives as an IabResult, purchase data is accepted only
 * after verifyPurchase checks it against the public key, and dispose unbinds and drops all state.
 */
package com.synero.cricketclient.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (version 3). Work runs off the main thread and
 * listeners are called on it. Each purchase must carry a signature that the public key verifies.
 */
public class IabHelper {
    /**
     * 0 and 3 are the service's own response codes; the negative codes are made here for failures
     * on this side, such as a thrown binder call or a failed signature check.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * The application context, so the bound connection holds no activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Worker threads post listener calls through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * True only after the service answered 0 to the version 3 check; queryInventoryAsync refuses
     * to run while it is false.
     */
    private boolean mSetupDone = false;
    /**
     * Null before the service connects and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * The purchase in flight: set by launchPurchaseFlow and consumed once by handleActivityResult.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener hears either at once on the caller's thread, when bindService refuses, or later
     * from onServiceConnected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Any exception, not only RemoteException, becomes IABHELPER_REMOTE_EXCEPTION,
                    // so setup still reports an outcome.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any answer but 0, such as 3, leaves setup undone and is passed on as the
                // result's code.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped; mServiceConn is kept so that dispose can still
                // unbind it.
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming Play's package binds that app's service only.
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        // The null check lets dispose run before startSetup or a second time.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // With the listener gone, a later handleActivityResult returns false instead of calling
        // it.
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Before setup or after dispose, the listener is called at once on the caller's thread
        // with a null inventory.
        if (!mSetupDone) {
            listener.onQueryInventoryFinished(
                    new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up."), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The response is tested before dataList is read, so a non-OK answer skips the
                    // lists; data and signatures are paired by index.
                    for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < dataList.size(); i++) {
                        // An entry that fails verification is logged and left out, so callers
                        // never find it in the inventory.
                        if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                            inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                        } else {
                            Log.w(TAG, "Purchase signature verification FAILED. Not adding item.");
                        }
                    }
                    // Carries the service's own code; with a non-OK code the inventory is empty.
                    result = new IabResult(response, "Inventory refresh done.");
                } catch (Exception e) {
                    // A missing list or unparseable JSON lands here too, and the inventory keeps
                    // whatever was added before the failure.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The service's code passes through unchanged; the message names the sku, for
                    // example "Consumed coins_100".
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, "Consumed " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming: " + e);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // This binder call runs on the caller's thread; extraData goes to Play as the
            // developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only after the buy intent comes back OK, so an early failure leaves
            // any pending purchase as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // Play's answer returns to the activity's onActivityResult under this request code,
            // which must then be passed to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any exception, such as a missing BUY_INTENT, reaches the listener as
            // IABHELPER_SEND_INTENT_FAILED.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Hands Play's purchase result to the waiting listener; false when it isn't that request's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without changing state for another request code or when nothing is
        // waiting, leaving the activity to handle the result.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it runs, so each purchase is answered once and the
        // callback may start the next purchase.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
        } else if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // The signature is checked before the JSON is parsed, so unverified data never becomes
            // a Purchase.
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(purchaseData, dataSignature));
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            int response = data.getIntExtra("RESPONSE_CODE", 0);
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * True only when the public key verifies the signature of the purchase data.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded again on every call, from Base64 X.509 bytes to an RSA public
            // key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The JSON is verified exactly as received, since the signature covers those bytes.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
