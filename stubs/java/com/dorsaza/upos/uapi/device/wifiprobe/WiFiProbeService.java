/*
 * Stand-in for the terminal's WiFi probe service interface (AIDL,
 * com.dorsaza.upos.uapi.device.wifiprobe): the app calls none of its members.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IInterface;

public interface WiFiProbeService extends IInterface {
}
