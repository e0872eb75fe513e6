/*
 * Stand-in for the device-service SDK's WiFi probe switch callback
 * (com.dorsaza.upos.sdk.wiFiProbe), which an app implements.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

public interface OnSwitchListenerImp {

    void onResult(int result);
}
