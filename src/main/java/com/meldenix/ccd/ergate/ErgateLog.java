/*
 * Wraps android.util.Log and drops every message while the package-private enable flag is off,
 * using the "Ergate" tag unless a tag is passed in.
 */
package com.meldenix.ccd.ergate;

import android.util.Log;

public class ErgateLog {

    private static final String TAG = "Ergate";

    public static final String T_START = "appStart";

    /**
     * The flag defaults to true; only setEnable, callable from within this package, can turn
     * logging off.
     */
    private static boolean enable = true;

    static void setEnable(boolean enable) {
        ErgateLog.enable = enable;
    }

    public static void d(String msg) {
        if (enable) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enable) Log.d(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (enable) Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enable) Log.e(tag, msg, tr);
    }

}
