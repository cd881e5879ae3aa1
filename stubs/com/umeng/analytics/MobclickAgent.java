// Stand-in for Umeng's analytics service (its served SDKs don't load on the JVM): it logs the
// session calls it gets.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setSessionContinueMillis(long interval) {
        Log.i(TAG, "session continue millis " + interval);
    }

    public static void onResume(Context context) {
        // Nothing is sent to Umeng; the calls are only logged.
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
