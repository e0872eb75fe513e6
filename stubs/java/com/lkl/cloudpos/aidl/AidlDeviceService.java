/*
 * Stand-in for the LKL terminal's device service interface (AIDL, com.lkl.cloudpos.aidl), as a
 * Binder class. Only the in-process case is served: asInterface hands back the local object.
 */
package com.lkl.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {

        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder binder) {
            return binder == null ? null : (AidlDeviceService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
