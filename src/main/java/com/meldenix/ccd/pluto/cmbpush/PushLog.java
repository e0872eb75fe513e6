/*
 * Gates debug and error logging for the push module behind one static switch, under a fixed tag.
 */
package com.meldenix.ccd.pluto.cmbpush;

import android.util.Log;

/**
 * 所有本模块的统一打点接口
 */
public class PushLog {

    private static final String TAG = "[CMBPush]";

    /**
     * Defaults to false, so nothing is logged until CMBPush.enableLog(true) is called.
     */
    private static boolean enable;

    public static void setEnable(boolean enable) {
        PushLog.enable = enable;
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
