/*
 * Prints text on a Bluetooth printer held in a static field shared by all instances. init obtains
 * the printer instance from BluetoothPrinter.as(), and each startPrint runs the job on a new
 * thread. Finish callbacks therefore arrive off the caller's thread, and no start callback is
 * sent.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import com.meltara.cmbsteward.utils.LogUtils;
import com.belveria.sdk.printer.IPrint;
import com.belveria.sdk.printer.bluetooth.BluetoothPrinter;

public class PrinterWisEasyController extends PrinterBaseController {
    private static BluetoothPrinter wangPrinter;

    public PrinterWisEasyController(Context context) {
        super(context);
    }

    @Override
    public void init() {
        try {
            wangPrinter = BluetoothPrinter.as();
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    @Override
    public void startPrint(final String printdata, final IPrintStateListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                doWangPrint(printdata, wangPrinter, listener);
            }
        }).start();
    }

    private void doWangPrint(String data, IPrint print, IPrintStateListener listener) {
        // When init failed to get a printer, the call ends without notifying the listener.
        if (print == null)
            return;


        try {
            int status = print.initPrinter();
            // 405 表示打印机初始化成功
            if (status != 405) {
                if (listener != null)
                    listener.onPrintFinsh(false, "打印机连接失败");
                return;
            }
            // Layout is set only after the printer reports ready: default line space, left
            // alignment and normal font, then the text, a feed and a partial cut.
            print.setLineSpace(print.getPrinterConfig().getLineSpaceDefaultValue());
            print.setAlign(IPrint.Align.LEFT);
            print.setFontSize(IPrint.FontSize.NORMAL);
            print.printText(data);
            print.feedPager(0);
            print.cutPaper(IPrint.CutPaperMode.PART);
            if (listener != null)
                listener.onPrintFinsh(true, "打印成功");


        } catch (Exception e) {
            if (listener != null)
                listener.onPrintFinsh(false, "打印错误:" + e.getMessage());
            e.printStackTrace();
        }

    }
}
