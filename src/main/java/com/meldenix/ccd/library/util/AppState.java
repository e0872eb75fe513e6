package com.meldenix.ccd.library.util;

import android.arch.lifecycle.LiveData;

/**
 * Function 自行根据自己工程内对于 application 的管理实现此接口。
 *
 * @see AppStateUtils
 */
public interface AppState {
    /**
     * watch AppOnForeground change
     */
    LiveData<Boolean> getForegroundBackChangeLiveData();

    /**
     * app is in foreground?
     */
    boolean isAppOnForeground();

    /**
     * app is alive?
     */
    boolean isAppAlive();

    /**
     * app is alive without splashActivity
     */
    boolean isAppAliveExcludeSplashActivity();
}
