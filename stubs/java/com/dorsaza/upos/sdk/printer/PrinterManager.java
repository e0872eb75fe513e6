/*
 * Stand-in for the device-service SDK's printer (com.dorsaza.upos.sdk.printer.PrinterManager):
 * the text set since initPrinter goes to stubs.device.DeviceOutput as device "dorsaza" when the
 * print starts, and the result (0) reaches the listener at once.
 */
package com.dorsaza.upos.sdk.printer;

import stubs.device.DeviceOutput;

public class PrinterManager {

    private final StringBuilder text = new StringBuilder();

    public PrinterManager() {
    }

    public void initPrinter() {
        text.setLength(0);
    }

    public void setPrnText(String text, FontConfig config) {
        this.text.append(text);
    }

    public void startPrint(OnPrintResultListener listener) {
        DeviceOutput.print("dorsaza", text.toString());
        text.setLength(0);
        if (listener != null) {
            listener.onPrintResult(0);
        }
    }
}
