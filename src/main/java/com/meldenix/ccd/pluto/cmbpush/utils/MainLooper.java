package com.meldenix.ccd.pluto.cmbpush.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainLooper {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once when called on the main thread, otherwise posts it to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
