package com.meltara.cmbsteward.service;

import android.content.Context;
import android.content.Intent;

import com.sellato.printlib.PrintUtils;

import java.util.LinkedList;
import java.util.Queue;

public class PrinterZhangBPosController extends PrinterBaseController {

    /**
     * The print app is started without a result: the print counts as done once the app has taken
     * the job, and a launch failure is reported as such.
     */
    private static final int REQUEST_PRINT_CODE = 10;

    /**
     * Instantiates a new ZhangB printer controller.
     *
     * @param context the context
     */
    public PrinterZhangBPosController(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }


    @Override
    public void startPrint(String data, IPrintStateListener listener) {
        if (listener != null) {
            listener.onPrintStart();
        }
        Intent intent = PrintUtils.bindIntent(getPrinterQueue(data));
        if (intent != null) {
            try {
                // The factory hands in the application, so the print app starts as a new task.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (listener != null) {
                    listener.onPrintFinsh(true, "打印成功");
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onPrintFinsh(false, "掌贝打印SDK未安装");
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onPrintFinsh(false, "error: data is null");
            }
        }
    }

    private Queue<PrintUtils.PrintData> getPrinterQueue(String printText) {
        Queue<PrintUtils.PrintData> qu = new LinkedList<>();
        //放入打印的队列
        try {
            // A conversion failure is only logged and leaves the queue empty.
            qu.add(PrintUtils.getByte(new StringBuffer().append(printText).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qu;
    }
}
