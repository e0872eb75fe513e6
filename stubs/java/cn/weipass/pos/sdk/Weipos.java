/*
 * Stand-in for the WangPOS terminal SDK's entry interface (cn.weipass.pos.sdk), which ships with
 * the terminal and can't be had: only the members the app calls.
 */
package cn.weipass.pos.sdk;

import android.content.Context;

public interface Weipos {

    void init(Context context, OnInitListener listener);

    String getDeviceInfo();

    Printer openPrinter();

    interface OnInitListener {

        void onInitOk();

        void onError(String message);
    }
}
