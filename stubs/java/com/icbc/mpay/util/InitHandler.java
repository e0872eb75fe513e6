/*
 * Stand-in for com.icbc.mpay.util.InitHandler, the external card reader SDK's handler of reader
 * events, which the app subclasses. Only the members the code overrides.
 */
package com.icbc.mpay.util;

import android.os.Handler;

public class InitHandler extends Handler {

    public void onCheckDovilaSuccess(String sdkVersion) {
    }

    public void onCheckDovilaFailed() {
    }

    public void onPlugOff() {
    }

    public void onPlugOn() {
    }
}
