/*
 * Stand-in for the device-service SDK's main action com.dorsaza.upos.sdk.action.a.f (name kept as
 * the SDK has it). The terminal's WiFi probe service can't be had: getWiFiProbe always fails.
 */
package com.dorsaza.upos.sdk.action.a;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public f b() {
        return this;
    }

    public WiFiProbeService getWiFiProbe() throws RemoteException {
        throw new RemoteException("no WiFi probe service on this host");
    }
}
