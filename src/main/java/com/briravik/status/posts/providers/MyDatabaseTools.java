/*
 * Holds a backup folder name and the package name in static fields that each constructor call
 * overwrites, so all readers see the last values given. Also reports whether external storage is
 * mounted.
 */
package com.briravik.status.posts.providers;

import android.content.Context;
import android.os.Environment;

public class MyDatabaseTools {

    public static String appName = ".smscollection";

    public static String packageName = "";

    /**
     * Checks to see if you are able to write to the sdcard
     * 
     * 
     */
    public static boolean isSDCardWriteable() {
        boolean rc = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            rc = true;
        }

        return rc;
    }

    public MyDatabaseTools(Context context, String appName) {

        MyDatabaseTools.appName = appName;
        packageName = context.getPackageName();
    }

}
