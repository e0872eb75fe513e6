/*
 * Checked exception that doHttpResult in NetUtils throws when a response status is neither 200 nor
 * 504; it carries the response message.
 */
package com.meltara.cmbsteward.utils.nethelper;

/**
 * function: NetHarper Http异常
 **/
public class HttpServiceErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpServiceErrorException() {
    }

    public HttpServiceErrorException(String message) {
        super(message);
    }
}
