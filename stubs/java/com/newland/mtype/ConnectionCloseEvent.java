/*
 * Stand-in for the Newland terminal SDK's connection close event (com.newland.mtype).
 */
package com.newland.mtype;

public class ConnectionCloseEvent {

    private final boolean failed;

    public ConnectionCloseEvent(boolean failed) {
        this.failed = failed;
    }

    public boolean isFailed() {
        return failed;
    }
}
