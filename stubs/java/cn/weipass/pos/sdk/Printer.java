/*
 * Stand-in for the WangPOS terminal's printer (cn.weipass.pos.sdk.Printer): what it is asked to
 * print goes to stubs.device.DeviceOutput as device "weipass", and the job's event reaches the
 * listener at once.
 */
package cn.weipass.pos.sdk;

import stubs.device.DeviceOutput;

public class Printer {

    /**
     * The event every print answers with: 3 (printed) unless a run sets a failure, e.g. 1 (out of
     * paper).
     */
    public static int event = 3;

    private IPrint.OnEventListener listener;

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL
    }

    public enum FontStyle {
        NORMAL
    }

    public void setOnEventListener(IPrint.OnEventListener listener) {
        this.listener = listener;
    }

    public void printText(String text, FontFamily family, FontSize size, FontStyle style, IPrint.Gravity gravity) {
        int result = event;
        if (result == 3) {
            DeviceOutput.print("weipass", text);
        }
        if (listener != null) {
            listener.onEvent(result, message(result));
        }
    }

    private static String message(int event) {
        switch (event) {
            case 3:
                return "打印成功";
            case 1:
                return "打印机缺纸";
            case 2:
                return "打印机卡纸";
            case 6:
                return "连接打印机失败";
            default:
                return "打印未知错误";
        }
    }
}
