/*
 * Stand-in for the Newland terminal SDK's entry point (com.newland.me.ConnUtils).
 */
package com.newland.me;

public class ConnUtils {

    private static final DeviceManager MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
