/*
 * Adds nothing to AbstractJsInterface beyond passing the Context through.
 */
package com.synero.cricketclient.rct.js;

import android.content.Context;

public class DialogInterface extends AbstractJsInterface {
    public DialogInterface(Context context) {
        super(context);
    }
}
