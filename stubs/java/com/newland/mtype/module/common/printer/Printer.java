/*
 * Stand-in for the Newland terminal's printer module (com.newland.mtype.module.common.printer):
 * print writes the text to stubs.device.DeviceOutput as device "newland". Its state is status:
 * NORMAL unless a run sets another, and then print fails.
 */
package com.newland.mtype.module.common.printer;

import java.util.concurrent.TimeUnit;

import stubs.device.DeviceOutput;

public class Printer {

    public static PrinterStatus status = PrinterStatus.NORMAL;

    public void init() {
    }

    public PrinterStatus getStatus() {
        return status;
    }

    public void setWordStock(WordStockType type) {
    }

    public void setFontType(LiteralType literal, FontSettingScope scope, FontType type) {
    }

    public void print(String text, long timeout, TimeUnit unit) {
        if (status != PrinterStatus.NORMAL) {
            throw new IllegalStateException("printer " + status);
        }
        DeviceOutput.print("newland", text);
    }
}
