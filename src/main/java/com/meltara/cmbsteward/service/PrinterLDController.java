/*
 * Prints centred text on one model through a device SDK's Printer.Progress job. init() logs into
 * the device service. startPrint() stores the text and listener in fields, signals the start and
 * calls progress.start(). The Progress overrides then read that shared state: doPrint() sets an
 * ASC_DOT5x7, ASC_SC1x1 format and prints the text, onFinish() maps the code to a success or
 * failure message, and onCrash() reports failure and logs in again. Both end paths clear the text
 * so it is not reused.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;
import android.text.TextUtils;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class PrinterLDController extends PrinterBaseController {

    private Context mContext;
    /**
     * Shared with the Progress callbacks; when it is empty, doPrint() prints nothing.
     */
    private String text = "";
    /**
     * Set only from a non-null argument, so a call with null keeps the previous job's listener for
     * this job's callbacks.
     */
    private IPrintStateListener listener;

    public PrinterLDController(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public void init() {
        bindDeviceService();
    }

    /**
     * 连接打印机
     */
    public void bindDeviceService() {
        // Each login failure type is only printed, so init() returns normally even when login
        // fails.
        try {
            DeviceService.login(mContext);
        } catch (RequestException e) {
            e.printStackTrace();
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();
        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess unsupportMultiProcess) {
            unsupportMultiProcess.printStackTrace();
        }
    }
    /**
     * 取消连接
     */
    public void unbindDeviceService() {
        DeviceService.logout();
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {
        if (listener != null) {
            this.listener = listener;
            listener.onPrintStart();
        }
        this.text = text;
        try {
            // Only a RequestException from start() reaches the listener here; other outcomes are
            // reported from onFinish() or onCrash() below.
            progress.start();
        } catch (RequestException e) {
            if (listener != null) {
                listener.onPrintFinsh(false, "打印功能异常");
            }
        }
    }


    /**
     * Created with the instance and reused for every job, so its callbacks always read this
     * controller's current text and listener fields.
     */
    Printer.Progress progress = new Printer.Progress() {

        @Override
        public void doPrint(Printer printer) throws Exception {

            Printer.Format format = new Printer.Format();
            format.setAscSize(Printer.Format.ASC_DOT5x7);
            format.setAscScale(Printer.Format.ASC_SC1x1);
            printer.setFormat(format);
            // TextUtils.isEmpty treats null and "" alike, so either one skips printing.
            if (!TextUtils.isEmpty(text)) {
                printer.printText(Printer.Alignment.CENTER, text);
            }
        }

        // Turns an SDK error code into a message; a code that is not listed, for example 999,
        // gives "unknown error (999)".
        public String getErrorDescription(int errCode) {
            switch (errCode) {
                case 244:
                    // 缺纸
                    return "Paper-out, permit the latter operation";
                case 242:
                    // 硬件故障，找不到HP信号
                    return "Hardware fault, can not find HP signal";
                case 247:
                    // 打印机忙
                    return "The printer is busy";
                case 243:
                    // 打印机过热
                    return "打印机过热";
                case 245:
                    // 缓存模式位置超出范围
                    return "The operation buffer mode position is out of range";
                case 246:
                    // 没有检测到黑标
                    return "Black mark not found";
                case 248:
                    // 黑标检测到的黑色信号
                    return "Black label detection to black signal";
                case 252:
                    // 自动定位未找到定位位置，已退回原位
                    return "Automatic positioning did not find the alignment position, the paper back to its original position";
                case 225:
                    // 电压欠压
                    return "Low voltage protect";
                case 227:
                    // 低温保护
                    return "Low temperature protect";
                case 251:
                    // 打印机核心故障（过快或者过慢）
                    return "The printer core fault (too fast or too slow)";
                case 238:
                    // 卡纸
                    return "paper got jammed";
                case 224:
                    // 打印头抬起
                    return "Printer head lift";
                case 230:
                    return "The printer power is open";
                case 240:
                    // 缺纸
                    return "打印机缺纸";
                default:
                    return "unknown error (" + errCode + ")";

            }
        }

        @Override
        public void onFinish(int code) {

            // Zero is the only success code; any other goes through getErrorDescription(), so 244,
            // for example, gives the paper-out message.
            if (code == 0) {
                if (listener != null) {
                    listener.onPrintFinsh(true, "打印成功");
                }

            } else {
                if (listener != null) {
                    listener.onPrintFinsh(false, getErrorDescription(code));
                }
            }

            // Cleared after reporting so the next job starts from a fresh text.
            text = "";
        }

        @Override
        public void onCrash() {
            // The listener is told the job failed. The text is cleared before logging in again.
            if (listener != null) {
                listener.onPrintFinsh(false, "打印功能异常");
            }
            text = "";
            // 异常，重新连接打印服务
            bindDeviceService();

        }
    };
}
