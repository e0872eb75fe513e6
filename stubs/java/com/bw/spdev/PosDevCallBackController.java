/*
 * Stand-in for the ZB terminal SDK's device callback (com.bw.spdev.PosDevCallBackController).
 */
package com.bw.spdev;

public interface PosDevCallBackController {

    /**
     * 0 is a finished print, -40001 to -40005 failures.
     */
    int onPrinterPrint(int code);
}
