/*
 * Wraps an IabHelper to run one consumable in-app purchase for the React activity and reports the
 * outcome through a PlayCallback. The constructor starts asynchronous billing setup and sets
 * isInit once it succeeds. onPlay stores the product id and callback, then queries the inventory:
 * an owned, unconsumed item is consumed at once, otherwise the purchase flow is launched and a
 * successful purchase is then consumed. The consume result calls onCallback with the purchase JSON
 * and signature, or onError with the response code, and the callback is cleared after one call.
 * Only one purchase can be pending at a time because productId and _playCallback are single shared
 * fields.
 */
package com.synero.cricketclient;

import android.util.Log;

import com.synero.cricketclient.util.IabHelper;
import com.synero.cricketclient.util.IabResult;
import com.synero.cricketclient.util.Inventory;
import com.synero.cricketclient.util.PlayCallback;
import com.synero.cricketclient.util.Purchase;
import com.facebook.react.ReactActivity;

public class GooglePlayHelper {
  private IabHelper mHelper = null;

  boolean mIsPremium = false;

  boolean mSubscribedToInfiniteGas = false;

  ReactActivity _activity = null;

  private void setActivity(ReactActivity mainActivity){
    _activity = mainActivity;
  }

  private ReactActivity getActivity(){
    return _activity;
  }


  /**
   * A second call before the first finishes replaces productId and the callback, so the earlier
   * caller is never answered.
   */
  public void onPlay(String productID, PlayCallback callback)
  {
    _playCallback = callback;
    productId = productID;
    mHelper.queryInventoryAsync(mGotInventoryListener);
  }

  public IabHelper getIabHelper(){
    return mHelper;
  }

  public GooglePlayHelper(ReactActivity mainActivity)
  {
    setActivity(mainActivity);

    init(mainActivity);
  }

  private String productId = "";

  private PlayCallback _playCallback = null;

  /**
   * Set only from the setup listener; MainActivity checks it before forwarding activity results or
   * disposing the helper.
   */
  public boolean isInit = false;

  private void init(ReactActivity mainActivity)
  {
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    Log.d("crcket", "Creating IAB helper.");
    mHelper = new IabHelper(mainActivity, base64EncodedPublicKey);

    mHelper.enableDebugLogging(true);

    Log.d("crcket", "Starting setup.");
    Log.d("crcket", "base64EncodedPublicKey=" + base64EncodedPublicKey);
    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        Log.d("crcket", "Setup finished.");

        if (!result.isSuccess()) {
          Log.d("crcket", "Problem setting up in-app billing: " + result);
          return;
        }

        if (mHelper == null) return;

        Log.d("crcket", "Setup successful. Querying inventory.");
        isInit = true;
      }
    });
  }

  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.d("crcket", "Query inventory finished.");
      if (mHelper == null) return;

      if (result.isFailure()) {
        Log.d("crcket", "Failed to query inventory: " + result);
        return;
      }

      Log.d("crcket", "Query inventory was successful.");

      // A purchase still listed in the inventory has not been consumed, and Google Play will not
      // sell the same managed product again until it is, so it is consumed first.
      Purchase gasPurchase = inventory.getPurchase(productId);
      if ((gasPurchase != null) && verifyDeveloperPayload(gasPurchase)) {
        Log.d("crcket", "We have gas. Consuming it.");
        mHelper.consumeAsync(inventory.getPurchase(productId), mConsumeFinishedListener);
      }  else {
        Log.d("crcket", "Initial inventory query finished; enabling main UI.");

        // The request code 10001 comes back through MainActivity.onActivityResult into
        // IabHelper.handleActivityResult, which finishes this flow.
        mHelper.launchPurchaseFlow(getActivity(), productId, 10001,
                mPurchaseFinishedListener, "");
      }
    }
  };

  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    public void onConsumeFinished(Purchase purchase, IabResult result) {
      Log.d("crcket", "Consumption finished. Purchase: " + purchase + ", result: " + result);


      if (mHelper == null) return;


      // Clearing the callback right after calling it makes each onPlay answer at most once.
      if (result.isSuccess() && _playCallback != null) {
        Log.d("crcket", "Consumption successful. Provisioning.");
        _playCallback.onCallback(purchase.getOriginalJson(), purchase.getSignature());
        _playCallback = null;
      }

      else {
        if(_playCallback != null)
        {
          _playCallback.onError(result.getResponse());
          _playCallback = null;
        }
        Log.d("crcket", "Error while consuming: " + result);
      }
    }
  };

  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      Log.d("crcket", "Purchase finished: " + result + ", purchase: " + purchase);

      if (mHelper == null) return;

      if (result.isFailure()) {
        Log.d("crcket", "Error purchasing: " + result);

        if(_playCallback != null)
        {
          _playCallback.onError(result.getResponse());
          _playCallback = null;
        }
        return;
      }
      if (!verifyDeveloperPayload(purchase)) {
        Log.d("crcket", "Error purchasing. Authenticity verification failed.");

        if(_playCallback != null)
        {
          _playCallback.onError(result.getResponse());
          _playCallback = null;
        }

        return;
      }

      Log.d("crcket", "Purchase successful.");

      // Only a purchase of the product requested in onPlay is consumed and reported.
      if (purchase.getSku().equals(productId)) {
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
      }
    }
  };

  boolean verifyDeveloperPayload(Purchase p){
    String payload = p.getDeveloperPayload();
    return true;
  }
}
