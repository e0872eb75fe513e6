/*
 * Stand-in for the Nexgo terminal SDK's entry point (com.nexgo.oaf.apiv3.APIProxy).
 */
package com.nexgo.oaf.apiv3;

public class APIProxy {

    private static final DeviceEngine ENGINE = new DeviceEngine();

    public static DeviceEngine getDeviceEngine() {
        return ENGINE;
    }
}
