/*
 * A single-method callback for page-load progress, usable as a lambda.
 */
package com.synero.cricketclient.rct.js.listener;

/**
 * Told of a page's loading progress, 0 to 100.
 */
public interface WebLoaderListener {
    void onProgressChanged(int newProgress);
}
