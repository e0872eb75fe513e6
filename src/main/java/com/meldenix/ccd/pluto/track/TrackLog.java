/*
 * Logs under the tag "Ergate" at debug and error level. Logging stays on until setEnable(false)
 * turns it off.
 */
package com.meldenix.ccd.pluto.track;

import android.util.Log;

/**
 * 类名:     TrackLog
 * 描述:     日志工具类
 */
class TrackLog {

    private static final String TAG = "Ergate";

    private static boolean enable = true;

    static void setEnable(boolean enable) {
        TrackLog.enable = enable;
    }

    static void d(String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }

    static void e(String msg,Throwable throwable) {
        if (enable) {
            Log.e(TAG,msg,throwable);
        }
    }
}
