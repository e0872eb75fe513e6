/*
 * Prints on one model through a native printer API and a JWPrinter helper. startPrint() first
 * sends a blank line and starts the device. A non-zero start code is turned into a message by
 * printResult() and ends the call. Otherwise the text is read as JSON into PrintLines, each line
 * is printed with its own content, position, bold flag and size, and finishPrint() reports the end
 * to the listener.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import com.meltara.cmbsteward.service.print.JWPrinter;
import com.meltara.cmbsteward.service.print.PrintLines;
import com.google.gson.Gson;
import com.melmerio.trans.api.PrinterApi;

public class PrinterJWPosController extends PrinterBaseController {


    JWPrinter printer = new JWPrinter();

    public PrinterJWPosController(Context context) {
        super(context);
    }

    @Override
    public void init() {
        printer.open();
    }

    /**
     * Maps a start code to a listener callback. Only 0 counts as success; for example, 2 gives
     * false with the out-of-paper message. listener must not be null here.
     */
    public void printResult(int result, IPrintStateListener listener) {
        switch (result) {
            case 0:
                listener.onPrintFinsh(true, "打印成功！");
                break;
            case 1:
                listener.onPrintFinsh(false, "打印机正忙！");
                break;
            case 2:
                listener.onPrintFinsh(false, "打印机缺纸！");
                break;
            case 3:
                listener.onPrintFinsh(false, "打印机过热！");
                break;
            case 4:
                listener.onPrintFinsh(false, "打印机超时！");
                break;
            case 5:
                listener.onPrintFinsh(false, "打印机故障！");
                break;
            case 6:
                listener.onPrintFinsh(false, "打印机未装字库！");
                break;
            case 7:
                listener.onPrintFinsh(false, "打印缓冲溢出！");
                break;
            case 8:
                listener.onPrintFinsh(false, "其它错误！");
                break;
        }
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {

        PrinterApi.PrnStr_Api("     ");
        int nRet = PrinterApi.PrnStart_Api();
        if (nRet != 0) {
            printResult(nRet, listener);
            return;
        }

        Gson gson = new Gson();
        PrintLines lines = gson.fromJson(text, PrintLines.class);
        for (PrintLines.PrintLine line : lines.getPrintLines()) {

            printer.printLine(line.getContent(), line.getPos(), line.isBold(), line.getSize());
        }
        printer.finishPrint(listener);
    }
}
