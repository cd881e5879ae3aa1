/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.synero.cricketclient.rct.js.listener;

public interface OnResultListener {
}
