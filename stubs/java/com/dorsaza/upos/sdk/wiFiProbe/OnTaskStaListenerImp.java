/*
 * Stand-in for the device-service SDK's WiFi probe station callback
 * (com.dorsaza.upos.sdk.wiFiProbe), which an app implements.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

public interface OnTaskStaListenerImp {

    void onResult(int result, String[] keys, String[] values);
}
