/*
 * Stand-in for the Nexgo terminal SDK's device engine that APIProxy.getDeviceEngine returns: it
 * holds the one printer.
 */
package com.nexgo.oaf.apiv3;

import com.nexgo.oaf.apiv3.device.printer.Printer;

public class DeviceEngine {

    private final Printer printer = new Printer();

    public Printer getPrinter() {
        return printer;
    }
}
