/*
 * Prints through an LKLPrinter helper after checking its state. init() opens the helper and
 * records whether it bound. startPrint() refuses with a message when it did not bind. Otherwise it
 * reads the printer state, prints only when the state is 0, and reports paper-out, overheating or
 * an unknown error to the listener.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import com.meltara.cmbsteward.service.print.LKLPrinter;

public class PrinterLKLPosController extends PrinterBaseController {
    private LKLPrinter printer = null;
    private boolean bindRet;

    public PrinterLKLPosController(Context context) {
        super(context);
        if (printer == null) {
            printer = new LKLPrinter(context);
        }
    }

    @Override
    public void init() {
        bindRet = printer.open();
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {
        // bindRet stays false until init() succeeds, so printing before init() gets the unbound
        // message; listener must not be null.
        if (bindRet == false) {
            listener.onPrintFinsh(false,"打印服务未绑定，请重试！");
            return;
        }
        // 0：正常，1：缺纸，2：过热，-1：未知异常
        int result = printer.getPrintState();
        if (result == 0) {
            printer.printText(text, listener);
        } else if (result == 1) {

            listener.onPrintFinsh(false,"打印机缺纸,请添加！");
        } else if (result == 2) {

            listener.onPrintFinsh(false,"打印机高温！");
        } else if (result == -1) {

            listener.onPrintFinsh(false,"打印机未知异常！");
        }
    }
}
