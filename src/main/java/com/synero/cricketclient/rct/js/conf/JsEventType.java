/*
 * The kinds of event the native side fires into the web page.
 */
package com.synero.cricketclient.rct.js.conf;

/**
 * Events sent to the page, which receives "EVENT_" + the name.
 */
public enum JsEventType {
    INIT, PAY, SLIPPING, NATIVE_BACK, UPLOAD_IMG, IMG_ZOOM_CB_LIKE, IMG_ZOOM_CB_LIKE_COMMENT, SHOW_HELP_AREA
}
