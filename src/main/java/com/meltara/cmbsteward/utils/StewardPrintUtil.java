/*
 * Keeps one lazily created shared instance that owns the printer controller
 * PrinterControllerFactory picks for this device model. The controller is built together with the
 * instance, and init forwards to it when the factory returned one.
 */
package com.meltara.cmbsteward.utils;

import android.os.Build;

import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.service.PrinterBaseController;
import com.meltara.cmbsteward.service.PrinterControllerFactory;

/**
 * 管家打印工具类
 */

public class StewardPrintUtil {
    /**
     * Chosen from Build.MODEL; it may be null, which init guards against.
     */
    private PrinterBaseController printerBaseController = PrinterControllerFactory.create(Build.MODEL, Common.application);
    private volatile static StewardPrintUtil mStewardPrintUtil;

    private StewardPrintUtil() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once, even with
     * concurrent callers.
     */
    public static StewardPrintUtil getInstance() {
        if (mStewardPrintUtil == null) {
            synchronized (StewardPrintUtil.class) {
                if (mStewardPrintUtil == null) {
                    mStewardPrintUtil = new StewardPrintUtil();
                }
            }
        }
        return mStewardPrintUtil;
    }


    public void init() {
        if (printerBaseController != null) {
            printerBaseController.init();
        }
    }

    public PrinterBaseController getPrinterBaseController() {
        return printerBaseController;
    }
}
