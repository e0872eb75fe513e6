/*
 * Stand-in for the WiFi probe service's switch callback (AIDL,
 * com.dorsaza.upos.uapi.device.wifiprobe), as a Binder class.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnSwitchListener extends IInterface {

    void onResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements OnSwitchListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
