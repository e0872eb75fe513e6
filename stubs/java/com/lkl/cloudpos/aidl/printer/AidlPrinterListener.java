/*
 * Stand-in for the LKL terminal's print callback (AIDL, com.lkl.cloudpos.aidl.printer), as a
 * Binder class.
 */
package com.lkl.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {

    void onError(int errorCode) throws RemoteException;

    void onPrintFinish() throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinterListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
