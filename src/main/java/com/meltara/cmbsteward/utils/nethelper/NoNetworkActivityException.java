/*
 * Checked exception that connCore throws when the device reports no available network;
 * getConnection retries it, and NetAction maps it to code 2.
 */
package com.meltara.cmbsteward.utils.nethelper;

/**
 * function:无网络状态
 */
public class NoNetworkActivityException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoNetworkActivityException() {
    }

    public NoNetworkActivityException(String message) {
        super(message);
    }
}
