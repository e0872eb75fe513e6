/*
 * Stand-in for the Newland terminal SDK's device manager (com.newland.me.DeviceManager): init
 * loads the driver class it is named, connect opens that device, and disconnect closes it and
 * tells the listener.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.nseries3.NS3ConnParams;

public class DeviceManager {

    private Device device;
    private DeviceEventListener<ConnectionCloseEvent> listener;

    DeviceManager() {
    }

    public void init(Context context, String driverName, NS3ConnParams params,
            DeviceEventListener<ConnectionCloseEvent> listener) throws Exception {
        device = (Device) Class.forName(driverName).getDeclaredConstructor().newInstance();
        this.listener = listener;
    }

    public void connect() throws Exception {
        if (device == null) {
            throw new IllegalStateException("init has not run");
        }
        device.connect();
    }

    public void disconnect() throws Exception {
        if (device != null && device.isAlive()) {
            device.disconnect();
            listener.onEvent(new ConnectionCloseEvent(false), listener.getUIHandler());
        }
    }

    public Device getDevice() {
        return device;
    }
}
