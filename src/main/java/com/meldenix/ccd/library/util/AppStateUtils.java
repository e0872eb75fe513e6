package com.meldenix.ccd.library.util;

import android.arch.lifecycle.LiveData;

/**
 * Function 应用程序 Application 状态监控类 ，用于监测应用程序前后台切换
 */
public class AppStateUtils {
    /**
     * init must run before any getter, or every call throws NullPointerException. Calling init
     * again replaces the earlier implementation for all callers.
     */
    private static AppState sAppState;

    public static void init(AppState appState) {
        sAppState = appState;
    }

    /**
     * watch AppOnForeground change
     */
    public static LiveData<Boolean> getForegroundBackChangeLiveData() {
        return sAppState.getForegroundBackChangeLiveData();
    }

    /**
     * app is in foreground?
     */
    public static boolean isAppOnForeground() {
        return sAppState.isAppOnForeground();
    }

    /**
     * app is alive?
     */
    public static boolean isAppAlive() {
        return sAppState.isAppAlive();
    }

    /**
     * app is alive without splashActivity
     */
    public static boolean isAppAliveExcludeSplashActivity() {
        return sAppState.isAppAliveExcludeSplashActivity();
    }
}
