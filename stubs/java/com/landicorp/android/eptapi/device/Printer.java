/*
 * Stand-in for the Landi terminal's printer (com.landicorp.android.eptapi.device.Printer): a
 * Progress runs its doPrint at once, the text goes to stubs.device.DeviceOutput as device
 * "landi", and onFinish gets the printer's status: 0 unless a run sets a failure code in status,
 * e.g. 240 (out of paper), and then nothing prints.
 */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;

import stubs.device.DeviceOutput;

public class Printer {

    public static int status = 0;

    public enum Alignment {
        CENTER
    }

    public void setFormat(Format format) {
    }

    public void printText(Alignment alignment, String text) {
        DeviceOutput.print("landi", text);
    }

    public static class Format {

        public static final int ASC_DOT5x7 = 0;
        public static final int ASC_SC1x1 = 0;

        public void setAscSize(int size) {
        }

        public void setAscScale(int scale) {
        }
    }

    public abstract static class Progress {

        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        /**
         * Needs a DeviceService login. A doPrint that throws ends in onCrash.
         */
        public void start() throws RequestException {
            if (!DeviceService.isLoggedIn()) {
                throw new RequestException();
            }
            int code = status;
            if (code == 0) {
                try {
                    doPrint(new Printer());
                } catch (Exception e) {
                    onCrash();
                    return;
                }
            }
            onFinish(code);
        }
    }
}
