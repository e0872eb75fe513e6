/*
 * Drives one device model's printer through a vendor SDK. init() logs the app into the device
 * service with a status callback that does nothing, and any SdkException is only printed.
 * startPrint() builds a new PrinterManager on each call, initialises it, queues the whole text in
 * one default font and starts the job. The listener hears only of failure: when any step throws,
 * it gets onPrintFinsh(false, ...) with a fixed message, and the SDK's result code is received but
 * not passed on.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;

public class PrinterAPosController extends PrinterBaseController {

    private Context context;

    public PrinterAPosController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void init() {
        try {
            /**
             * 设备服务登陆
             *
             * @param context            SDK使用的上下文
             * @param callback           服务登陆、登出时的回调函数，此处为null
             * @param programId          登录设备SDK服务所使用的programId
             * @param srvStatusCallback  登录设备SDK服务状态的回调函数
             */
            BaseSystemManager.getInstance().deviceServiceLogin(context, null, "YOUR_PROGRAM_ID",
                    new OnServiceStatusListener() {
                        @Override
                        public void onStatus(int i) {
                        }
                    });
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {
        try {
            // A new manager is made on each call, so nothing on this object is kept between jobs.
            PrinterManager printerDev = new PrinterManager();
            printerDev.initPrinter();
            FontConfig fontConfig = new FontConfig();
            printerDev.setPrnText(text,fontConfig);

            printerDev.startPrint(new OnPrintResultListener() {
                @Override
                public void onPrintResult(int i) {
                    // 打印结果未处理
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (listener != null) {
                listener.onPrintFinsh(false, "打印功能异常");
            }
        }
    }
}
