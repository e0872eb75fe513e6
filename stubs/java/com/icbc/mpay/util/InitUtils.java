/*
 * Stand-in for com.icbc.mpay.util.InitUtils, which watches the external card reader being plugged
 * in and out for the SDK. Only the members the code calls; no reader is ever plugged in here.
 */
package com.icbc.mpay.util;

import android.content.Context;
import android.os.Handler;

public class InitUtils {

    private Context context;
    private Handler handler;

    public InitUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void unRegisteReceiver() {
        context = null;
        handler = null;
    }
}
