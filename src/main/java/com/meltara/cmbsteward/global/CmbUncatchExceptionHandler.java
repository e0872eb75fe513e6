/*
 * One handler for the whole process, installed by init, which keeps the handler it replaces: each
 * uncaught exception is logged under its tag and then handed on to that earlier handler.
 */
package com.meltara.cmbsteward.global;

import android.content.Context;
import android.util.Log;

import com.meltara.cmbsteward.utils.LogUtils;

/**
 * 全局异常捕获：logs an uncaught exception, then hands it on to the handler that was in place.
 */
public class CmbUncatchExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CmbUncatchException";
    private static final CmbUncatchExceptionHandler INSTANCE = new CmbUncatchExceptionHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CmbUncatchExceptionHandler() {
    }

    public static CmbUncatchExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The check stops a second init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.log(Log.ERROR, TAG, ex);
        // With no earlier handler the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
