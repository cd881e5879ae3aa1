/*
 * Copies the referrer extra of every received broadcast into Config, replacing any earlier value,
 * or storing null when the extra is missing.
 */
package com.synero.cricketclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PlayCampaignReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("PlayCampaignReceiver", "onReceive intent=" + intent);
    String referrer = intent.getStringExtra("referrer");
    Config.setExtensioneferrer(referrer);
  }
}
