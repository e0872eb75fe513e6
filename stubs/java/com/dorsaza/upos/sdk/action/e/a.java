/*
 * Stand-in for the device-service SDK's WiFi probe action com.dorsaza.upos.sdk.action.e.a (name
 * kept as the SDK has it). With no WiFi probe service on this host, execute always fails.
 */
package com.dorsaza.upos.sdk.action.e;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class a {

    public a(OnSwitchListener listener, WiFiProbeService service) {
    }

    public void execute(Object arg) throws CallServiceException {
        throw new CallServiceException();
    }
}
