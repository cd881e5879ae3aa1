/*
 * Builds nested paths under external storage: a base directory, a .cache folder inside it, and a
 * .web folder inside that.
 */
package com.synero.cricketclient.rct.js;

import android.content.Context;
import android.os.Environment;

public class FileUtil {

    public static String getBasePath(Context ctx) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/demo/com.cricketchamp.cricketclient.gp";
    }

    public static String getCachePath(Context ctx) {
        return getBasePath(ctx) + "/.cache";
    }

    public static String getWebCachePath(Context ctx){
        return getCachePath(ctx) + "/.web";
    }
}
