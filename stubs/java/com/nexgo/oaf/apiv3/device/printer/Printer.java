/*
 * Stand-in for the Nexgo terminal's printer (com.nexgo.oaf.apiv3.device.printer.Printer): the
 * text appended since initPrinter goes to stubs.device.DeviceOutput as device "nexgo" when the
 * print starts, and the result reaches the listener at once: 0 unless a run sets a failure code in
 * result, e.g. -1005 (out of paper), and then nothing prints.
 */
package com.nexgo.oaf.apiv3.device.printer;

import stubs.device.DeviceOutput;

public class Printer {

    public static int result = 0;

    private final StringBuilder buffer = new StringBuilder();

    public void initPrinter() {
        buffer.setLength(0);
    }

    public void appendPrnStr(String text, FontEntity font, AlignEnum align) {
        buffer.append(buffer.length() == 0 ? "" : "\n").append(text);
    }

    public void startPrint(boolean feed, OnPrintListener listener) {
        int code = result;
        if (code == 0) {
            DeviceOutput.print("nexgo", buffer.toString());
        }
        buffer.setLength(0);
        listener.onPrintResult(code);
    }
}
