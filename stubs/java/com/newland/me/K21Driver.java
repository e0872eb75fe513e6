/*
 * Stand-in for the Newland K21 device driver that DeviceManager loads by name
 * ("com.newland.me.K21Driver"): a device whose one module is the printer.
 */
package com.newland.me;

import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtypex.nseries3.NS3ConnParams;

public class K21Driver implements Device {

    private final Printer printer = new Printer();
    private boolean alive;

    @Override
    public void connect() {
        alive = true;
    }

    @Override
    public void disconnect() {
        alive = false;
    }

    @Override
    public void setBundle(NS3ConnParams params) {
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public Object getStandardModule(ModuleType type) {
        return type == ModuleType.COMMON_PRINTER ? printer : null;
    }
}
