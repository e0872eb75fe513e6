/*
 * Stand-in for the device-service SDK's print result callback (com.dorsaza.upos.sdk.printer).
 */
package com.dorsaza.upos.sdk.printer;

public interface OnPrintResultListener {

    /**
     * 0 is a finished print.
     */
    void onPrintResult(int result);
}
