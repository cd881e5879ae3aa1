/*
 * Keeps the Activity in its own typed field, besides the Context held by the base class.
 */
package com.synero.cricketclient.rct.js;

import android.app.Activity;

public class IntentInterface extends AbstractJsInterface {

    private Activity context;

    public IntentInterface(Activity context) {
        super(context);
        this.context = context;
    }
}
