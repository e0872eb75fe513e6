/*
 * Stand-in for the ZB terminal's printer (com.bw.spdev.Printer): each AddString is a line; Print
 * writes the lines added since ClearPrintData to stubs.device.DeviceOutput as device "spdev" and
 * hands the result to the callback at once: 0 unless a run sets a failure code in result, e.g.
 * -40002 (out of paper), and then nothing prints.
 */
package com.bw.spdev;

import android.content.Context;

import stubs.device.DeviceOutput;

public class Printer {

    public static int result = 0;

    private static final Printer INSTANCE = new Printer();

    private final StringBuilder lines = new StringBuilder();
    private PosDevCallBackController callBack;

    public static Printer getInstance() {
        return INSTANCE;
    }

    public void Init(PosDevCallBackController callBack, Context context) {
        this.callBack = callBack;
    }

    public void ClearPrintData() {
        lines.setLength(0);
    }

    public void SetFontSize(int size) {
    }

    public void SetStep(int step) {
    }

    public void SetPrinterPara(short para) {
    }

    public void SetCharSpace(int space) {
    }

    public void SetProperty(int property) {
    }

    public void AddString(String text) {
        lines.append(lines.length() == 0 ? "" : "\n").append(text);
    }

    public void Print() {
        int code = result;
        if (code == 0) {
            DeviceOutput.print("spdev", lines.toString());
        }
        if (callBack != null) {
            callBack.onPrinterPrint(code);
        }
    }
}
