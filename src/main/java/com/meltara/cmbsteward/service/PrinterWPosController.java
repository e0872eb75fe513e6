/*
 * Prints plain text on a WangPos terminal through the Weipos SDK. init starts the SDK
 * asynchronously, and the printer is opened only in the success callback. A startPrint that
 * arrives before that callback, or after a failed open, therefore reports failure at once.
 * Otherwise startPrint installs a new event listener on the printer and sends the text, and the
 * outcome reaches the caller later through that listener's event codes rather than through
 * startPrint's return.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.meltara.cmbsteward.utils.LogUtils;

/**
 * WangPos 打印
 */
public class PrinterWPosController extends PrinterBaseController {
    /**
     * Stays null until onInitOk opens it.
     */
    private Printer printer = null;

    public PrinterWPosController(Context context) {
        super(context);
    }

    @Override
    public void init() {
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                String msg = WeiposImpl.as().getDeviceInfo();
                LogUtils.defaultLog("deviceInfo ------- " + msg);
                try {
                    // An open failure is only logged; the success message below is still logged
                    // and printer stays null.
                    printer = WeiposImpl.as().openPrinter();
                } catch (Exception e) {
                    LogUtils.defaultLog(e);
                }
                LogUtils.defaultLog("WangPos初始化成功");
            }
            @Override
            public void onError(String message) {
                LogUtils.defaultLog("WangPos SDK初始化失败:"+message);
            }
        });
    }

    @Override
    public void startPrint(final String printdata, final IPrintStateListener listener) {
        if (listener != null)
            listener.onPrintStart();
        if (printer == null) {
            if (listener != null)
                listener.onPrintFinsh(false, "启动打印失败");
            return;
        }


        // Replaces any listener set by an earlier call, so later events go only to the current
        // caller's listener.
        printer.setOnEventListener(new IPrint.OnEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                // 事件码: 0 未知错误, 1 缺纸, 2 卡纸, 3 打印成功, 5 连接成功, 6 连接失败
                switch (code) {
                    case 3:
                        LogUtils.defaultLog("打印成功," + msg);
                        if (listener != null) {
                            listener.onPrintFinsh(true, msg);
                        }
                        break;
                    case 2:
                        LogUtils.defaultLog("打印机卡纸," + msg);
                        if (listener != null) {
                            listener.onPrintFinsh(false, msg);
                        }
                        break;
                    // Logs only and does not finish the print for the caller.
                    case 5:
                        LogUtils.defaultLog("打印机连接成功," + msg);
                        break;
                    case 6:
                        LogUtils.defaultLog("连接打印机失败," + msg);
                        if (listener != null) {
                            listener.onPrintFinsh(false, msg);
                        }
                        break;
                    case 1:
                        LogUtils.defaultLog("打印机缺纸," + msg);
                        if (listener != null) {
                            listener.onPrintFinsh(false, msg);
                        }
                        break;
                    case 0:
                        LogUtils.defaultLog("打印未知错误," + msg);
                        if (listener != null) {
                            listener.onPrintFinsh(false, msg);
                        }
                        break;
                    // Codes not listed above, such as 4, are ignored without any callback.
                    default:
                        break;
                }
            }
        });


        // Returns before printing completes; the result arrives through the listener set above,
        // and the font, size, style and left alignment are fixed here.
        printer.printText(printdata, Printer.FontFamily.SONG, Printer.FontSize.SMALL, Printer.FontStyle.NORMAL, IPrint.Gravity.LEFT);

    }

}
