/*
 * Stand-in for the LKL terminal's printer interface (AIDL, com.lkl.cloudpos.aidl.printer), as a
 * Binder class. Only the in-process case is served: asInterface hands back the local object.
 */
package com.lkl.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {

    /**
     * 0 ready, 1 out of paper, 2 overheated.
     */
    int getPrinterState() throws RemoteException;

    void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

    void setPrinterGray(int gray) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {

        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            return binder == null ? null : (AidlPrinter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
