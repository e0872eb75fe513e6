/*
 * Stand-in for the Nexgo terminal's print callback (com.nexgo.oaf.apiv3.device.printer).
 */
package com.nexgo.oaf.apiv3.device.printer;

public interface OnPrintListener {

    void onPrintResult(int result);
}
