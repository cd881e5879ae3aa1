/*
 * Carries a purchase's outcome back to the code that asked for it.
 */
package com.synero.cricketclient.util;

/**
 * Answers a purchase: the consumed purchase's JSON and signature, or an error code.
 */
public interface PlayCallback {
    void onCallback(String purchaseJson, String signature);

    void onError(int code);
}
