/*
 * Stand-in for the WangPOS terminal SDK's service (cn.weipass.pos.sdk.impl.WeiposImpl): init
 * succeeds at once and the printer is always there.
 */
package cn.weipass.pos.sdk.impl;

import android.content.Context;
import android.os.Build;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl implements Weipos {

    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private boolean ready;

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        ready = true;
        listener.onInitOk();
    }

    @Override
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @Override
    public Printer openPrinter() {
        if (!ready) {
            throw new IllegalStateException("init has not finished");
        }
        return new Printer();
    }
}
