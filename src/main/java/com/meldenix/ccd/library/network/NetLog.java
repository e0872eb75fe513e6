/*
 * Writes debug and error messages to the Android log under the tag "CMB_HTTP" while enabled, which
 * is the default; only this package can switch it off.
 */
package com.meldenix.ccd.library.network;

import android.util.Log;

public class NetLog {
    private static final String TAG = "CMB_HTTP";
    private static boolean enable = true;


    static void setEnable(boolean enable) {
        NetLog.enable = enable;
    }

    public static void d(String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (enable) {
            Log.e(TAG, msg, throwable);
        }
    }


}
