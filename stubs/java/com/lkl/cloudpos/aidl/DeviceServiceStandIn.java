/*
 * Stand-in for the LKL terminal's device service (another program on the terminal, bound with the
 * action "lkl_cloudpos_device_service"), declared in the app's manifest. Its printer writes the
 * text of each line it is given to stubs.device.DeviceOutput as device "lkl" and calls
 * onPrintFinish; while printerState is not 0 it prints nothing and answers onError(printerState).
 */
package com.lkl.cloudpos.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;

import java.util.List;

import stubs.device.DeviceOutput;

public class DeviceServiceStandIn extends Service {

    /**
     * The state the printer reports: 0 ready unless a run sets a failure, e.g. 1 (out of paper).
     */
    public static int printerState = 0;

    private final AidlPrinter.Stub printer = new AidlPrinter.Stub() {

        @Override
        public int getPrinterState() {
            return printerState;
        }

        @Override
        public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
            int state = printerState;
            if (state != 0) {
                listener.onError(state);
                return;
            }
            StringBuilder text = new StringBuilder();
            for (PrintItemObj item : items) {
                text.append(text.length() == 0 ? "" : "\n").append(item.getText());
            }
            DeviceOutput.print("lkl", text.toString());
            listener.onPrintFinish();
        }

        @Override
        public void setPrinterGray(int gray) {
        }
    };

    private final AidlDeviceService.Stub service = new AidlDeviceService.Stub() {

        @Override
        public IBinder getPrinter() {
            return printer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
