/*
 * Stand-in for the terminal's device-service SDK login (com.dorsaza.upos.sdk.system): the device
 * service is another program on the terminal and can't be had, so login always succeeds and
 * reports status 0, and logout does nothing.
 */
package com.dorsaza.upos.sdk.system;

import android.content.Context;

import com.dorsaza.upos.sdk.exception.SdkException;

public class BaseSystemManager {

    private static final BaseSystemManager INSTANCE = new BaseSystemManager();

    public static BaseSystemManager getInstance() {
        return INSTANCE;
    }

    /**
     * callback: the login and logout callback, which the app leaves null.
     */
    public void deviceServiceLogin(Context context, Object callback, String programId,
            OnServiceStatusListener listener) throws SdkException {
        if (listener != null) {
            listener.onStatus(0);
        }
    }

    public void deviceServiceLogout() throws SdkException {
    }
}
