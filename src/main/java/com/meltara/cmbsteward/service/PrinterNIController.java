/*
 * Drives a Newland printer through the vendor device manager. init connects the K21 driver, then
 * fetches and initialises the printer module. startPrint checks the printer status, sets the font
 * and prints text synchronously, reporting start and finish to an IPrintStateListener. That
 * listener is kept in a field, and connection failures from connectDevice or from the close-event
 * listener go to the same field, so a caller receives them only after one startPrint call has
 * stored it. unbindDeviceService disconnects on a background thread and clears the manager, after
 * which isDeviceAlive returns false.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;
import android.os.Handler;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtypex.nseries3.NS3ConnParams;

import java.util.concurrent.TimeUnit;

/**
 * 新大陆打印机适配
 */
public class PrinterNIController extends PrinterBaseController {

    /**
     * Stays null when init could not obtain the module; startPrint checks for that before
     * printing.
     */
    private Printer printer;
    private DeviceManager deviceManager;
    /**
     * Last non-null listener given to startPrint, and also the target of connection-failure
     * reports.
     */
    private IPrintStateListener listener;
    private Context mContext;

    public PrinterNIController(Context context) {
        super(context);
        this.mContext = context;
    }

    private static final String K21_DRIVER_NAME = "com.newland.me.K21Driver";

    @Override
    public void init() {
        // Connecting must come first because getPrinter reads the device from deviceManager; any
        // exception from getPrinter is caught here, leaving printer null.
        connectDevice();
        try {
            printer = getPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectDevice(){
            try {
                deviceManager = ConnUtils.getDeviceManager();
                DeviceInitListener listener = new DeviceInitListener();
                deviceManager.init(mContext, K21_DRIVER_NAME,
                        new NS3ConnParams(), listener);
                deviceManager.connect();
                deviceManager.getDevice().setBundle(new NS3ConnParams());
            } catch (Exception e) {
                e.printStackTrace();
                // The local DeviceInitListener is out of scope inside this catch, so listener here
                // is the print-state field, which is still null unless startPrint ran earlier.
                if (listener != null) {
                    listener.onPrintFinsh(false, "设备初始化异常！");
                }
            }
    }

    private class DeviceInitListener implements
            DeviceEventListener<ConnectionCloseEvent> {

        @Override
        public Handler getUIHandler() {
            return null;
        }

        @Override
        public void onEvent(ConnectionCloseEvent event, Handler handler) {
            // Only a failed close is reported; a normal close is ignored.
            if (event.isFailed()) {
                if (listener != null) {
                    listener.onPrintFinsh(false, "设备链接异常断开！");//设备链接异常断开
                }
            }
        }
    }

    public void unbindDeviceService() {

        // Disconnect runs off the calling thread and any exception is swallowed; if disconnect
        // throws, deviceManager is not cleared.
        Thread unbindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (deviceManager != null) {
                        deviceManager.disconnect();
                        deviceManager = null;
                    }
                } catch (Exception e) {
                }
            }
        });
        unbindThread.start();


    }

    /**
     * 检查设备是否还活着
     */
    public boolean isDeviceAlive() {

        if (deviceManager == null)
            return false;
        return deviceManager.getDevice().isAlive();
    }

    public Printer getPrinter() {
        // Each call fetches the module from the connected device and runs init on it again.
        Printer printer = (Printer) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PRINTER);
        printer.init();
        return printer;
    }

    private void setFontSize(int fontSize) {
        // Maps a size to a glyph height and scale for Western text: 5 or less gives 16-pixel
        // normal, 6 to 10 gives 24-pixel normal, 11 to 15 gives 16-pixel doubled, and above 15
        // gives 24-pixel doubled. startPrint passes 8, so receipts use 24-pixel normal glyphs.
        if (fontSize <= 5) {
            printer.setWordStock(WordStockType.PIX_16);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.NORMAL);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.NORMAL);
        } else if (fontSize > 5 && fontSize <= 10) {
            printer.setWordStock(WordStockType.PIX_24);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.NORMAL);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.NORMAL);
        } else if (fontSize > 10 && fontSize <= 15) {
            printer.setWordStock(WordStockType.PIX_16);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.DOUBLE);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.DOUBLE);
        } else if (fontSize > 15) {
            printer.setWordStock(WordStockType.PIX_24);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.DOUBLE);
            printer.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.DOUBLE);
        }

    }

    @Override
    public void startPrint(String content, IPrintStateListener listener) {
        // A null listener leaves the previously stored listener in place for connection reports.
        if (listener != null) {
            this.listener = listener;
            listener.onPrintStart();
        }

        // A failed init leaves no printer, which is reported like a printer that is not ready.
        if (printer == null || printer.getStatus() != PrinterStatus.NORMAL) {
            if (listener != null) {
                listener.onPrintFinsh(false, "设备初始化异常！");
            }
        } else { // 打印机状态正常
            try {
                setFontSize(8);

                // Waits up to 30 seconds on the calling thread; any exception thrown is reported
                // as a print failure below.
                printer.print(content, 30L, TimeUnit.SECONDS);
                if (listener != null) {
                    listener.onPrintFinsh(true, "打印成功");
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onPrintFinsh(false, "打印功能异常");
                }
            }
        }
    }

}
