/*
 * Stand-in for the ZB terminal SDK's device handle (com.bw.spdev.SpDev): the device is part of the
 * terminal and can't be had, so create, context and release have nothing to do.
 */
package com.bw.spdev;

import android.content.Context;

public class SpDev {

    private static final SpDev INSTANCE = new SpDev();

    public static SpDev getInstance() {
        return INSTANCE;
    }

    public void SpDevCreate() {
    }

    public void SpDevSetAppContext(Context context) {
    }

    public void SpDevRelease() {
    }
}
