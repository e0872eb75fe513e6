/*
 * Stand-in for the device-service SDK's checked exception (com.dorsaza.upos.sdk.exception).
 */
package com.dorsaza.upos.sdk.exception;

public class SdkException extends Exception {

    public SdkException() {
    }
}
