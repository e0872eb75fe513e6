/*
 * Common contract for the per-model printer controllers: each keeps the Android context, prepares
 * its device in init() and prints text in startPrint(), reporting through IPrintStateListener.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

public  abstract class PrinterBaseController {



    /**
     * 上下文
     */
    protected Context context;

    /**
     * initialization
     *
     * @param context
     */
    public PrinterBaseController(Context context) {
        this.context = context;
    }

    /**
     * 初始化
     */
    public abstract void init();

    public abstract void startPrint(String text, IPrintStateListener listener);

    /**
     * 打印状态监听器
     */
    public interface IPrintStateListener {

        void onPrintStart();

        void onPrintFinsh(boolean result, String msg);
    }
}
