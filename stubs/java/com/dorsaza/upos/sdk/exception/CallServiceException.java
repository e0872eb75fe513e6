/*
 * Stand-in for the device-service SDK's exception for a failed service call
 * (com.dorsaza.upos.sdk.exception).
 */
package com.dorsaza.upos.sdk.exception;

public class CallServiceException extends Exception {

    public CallServiceException() {
    }
}
