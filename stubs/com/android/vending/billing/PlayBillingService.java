// Stand-in for Google Play's billing service: billing is supported, nothing is paid. A purchase
// opens Play's purchase screen, which takes no payment here: its answer comes back to the app as an
// activity result. Nothing is owned unless a test's own call adds it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final ArrayList<String> mSkus = new ArrayList<>();
    private final ArrayList<String> mPurchaseData = new ArrayList<>();
    private final ArrayList<String> mSignatures = new ArrayList<>();
    private final ArrayList<String> mTokens = new ArrayList<>();
    private final Context mContext;

    public PlayBillingService(Context context) {
        mContext = context;
    }

    /** For a test's own call only. */
    public void addOwnedPurchase(String purchaseData, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(purchaseData);
        mSkus.add(purchase.getString("productId"));
        mTokens.add(purchase.getString("purchaseToken"));
        mPurchaseData.add(purchaseData);
        mSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Any sku gets RESULT_OK, with no check that it exists or is already owned, unlike Play, which
     * answers those with an error code.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        // Type and continuation token are ignored and no INAPP_CONTINUATION_TOKEN is set, so every
        // owned item comes in one page, where Play may split them.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mPurchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSignatures));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int i = mTokens.indexOf(purchaseToken);
        if (i < 0) {
            return RESULT_ITEM_NOT_OWNED;
        }
        mSkus.remove(i);
        mPurchaseData.remove(i);
        mSignatures.remove(i);
        mTokens.remove(i);
        return RESULT_OK;
    }
}
