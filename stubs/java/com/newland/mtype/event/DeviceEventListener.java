/*
 * Stand-in for the Newland terminal SDK's device event callback (com.newland.mtype.event).
 */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<E> {

    Handler getUIHandler();

    void onEvent(E event, Handler handler);
}
