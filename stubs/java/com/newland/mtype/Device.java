/*
 * Stand-in for the Newland terminal SDK's connected device, as DeviceManager.getDevice returns it
 * (com.newland.mtype).
 */
package com.newland.mtype;

import com.newland.mtypex.nseries3.NS3ConnParams;

public interface Device {

    void connect();

    void disconnect();

    void setBundle(NS3ConnParams params);

    boolean isAlive();

    Object getStandardModule(ModuleType type);
}
