/*
 * Formats receipt lines given as JSON and prints them through a printer obtained from a bound
 * device service. open binds the service by its action, and the connection callback stores the
 * printer handle in printerDev, which stays null until then, so the connection must be up before
 * printText, getPrintState or setPrintGray are used. printText calls printPrepare, which parses
 * the JSON and, for each line, first sets the shared fontSize field. assembleItems then lays out
 * the line using countLength, spaces and splitLines against a fixed total width. close unbinds the
 * service.
 */
package com.meltara.cmbsteward.service.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltara.cmbsteward.service.PrinterBaseController;
import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;

import java.util.ArrayList;
import java.util.List;

public class LKLPrinter {

    /**
     * Intent action that open uses to resolve the device service supplying the printer.
     */
    public static final String LKL_SERVICE_ACTION = "lkl_cloudpos_device_service";

    /**
     * Line width in the units countLength returns (characters times fontSize). At the default
     * fontSize of 24 it holds 32 single-byte or 16 double-width characters.
     */
    private static final int TOTAL_WIDTH = 768;

    /**
     * Printer handle, assigned only in onServiceConnected.
     */
    private AidlPrinter printerDev = null;
    private Context mContext;

    public LKLPrinter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Fixed-width split: with minW and splitRelease both 0, every piece uses the same limit.
     */
    private ArrayList<String> splitLines(String text, int maxWidth) {
        return splitLines(text, maxWidth, 0, 0);
    }

    /**
     * 按显示宽度拆分文本，每拆出一行后最大宽度减少 splitRelease，但不小于 minW
     */
    private ArrayList<String> splitLines(String text, int maxWidth, int minW, int splitRelease) {
        // Each position i is tested before character i joins the piece, so a piece is closed at
        // the first prefix wider than maxWidth and the next piece starts at i. Example at fontSize
        // 24 with maxWidth 48: for "abcd", the prefix "abc" (72) exceeds 48 at i = 3, giving "abc"
        // and then "d".
        int start = 0;
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            int length = countLength(text.substring(start, i));
            if (length > maxWidth) {
                result.add(text.substring(start, i));
                maxWidth -= splitRelease;
                if (maxWidth < minW) {
                    maxWidth = minW;
                }
                start = i;
            }
        }
        // The remainder is always added, so empty text yields a list holding one empty string.
        result.add(text.substring(start, text.length()));
        return result;
    }

    /**
     * 计算文本的打印宽度，非单字节字符按两个字符宽度计
     */
    private int countLength(String text) {
        // Characters below 255 count one unit and all others two, and the total is scaled by the
        // current fontSize; "ab中" at size 24 gives (1 + 1 + 2) × 24 = 96.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 255) {
                length++;
            } else {
                length += 2;
            }
        }
        return length * fontSize;
    }

    private String spaces(int length) {
        // Converts a width back to a count of single-byte spaces by integer division, so 100 at
        // fontSize 24 gives 4 spaces and a negative width gives none.
        int size = length / fontSize;
        if (size < 0) {
            size = 0;
        }
        String result = "";
        for (int i = 0; i < size; i++) {
            result += " ";
        }
        return result;
    }

    /**
     * Current font size shared by countLength, spaces and assembleItems. fontSizeMapping changes
     * it per line, and it keeps its last value between lines.
     */
    private int fontSize = 24;

    /**
     * Unrecognised or null size names leave fontSize unchanged, so such a line inherits the
     * previous line's size.
     */
    private void fontSizeMapping(String size) {
        if ("EXTRA_LARGE".equals(size)) {
            fontSize = 48;
        } else if ("LARGE".equals(size)) {
            fontSize = 32;
        } else if ("MEDIUM".equals(size)) {
            fontSize = 24;
        } else if ("SAMLL".equals(size)) {
            fontSize = 16;
        }
    }

    /**
     * Turns one content line into one or more printer items. An unrecognised pos returns an empty
     * list, so the line is dropped.
     */
    private ArrayList<PrintItemObj> assembleItems(String line, boolean isBold, String pos) {
        ArrayList<PrintItemObj> arr = new ArrayList<>();
        if ("PAIR".equals(pos)) {
            // PAIR content holds a left and a right part separated by "@~@". Content without the
            // separator makes pair[1] throw ArrayIndexOutOfBoundsException.
            String[] pair = line.split("@~@");
            String first = pair[0];
            String second = pair[1];
            // Width left for padding between the parts. At size 24, "Total" (120) and "12.00"
            // (120) leave 528, which is 22 spaces and fills the 32-character line exactly.
            int remains = TOTAL_WIDTH - countLength(first) - countLength(second);
            if (remains < 0) {
                // When both parts do not fit, the right part is wrapped, using as the limit the
                // line width minus the left part and a four-space gap.
                int width = TOTAL_WIDTH - countLength(first) - countLength("    ");
                ArrayList<String> splits = splitLines(second, width);
                for (int i = 0; i < splits.size(); i++) {
                    if (i == 0) {
                        String actual = "";
                        actual += first;
                        // The first piece is right-aligned on the same row as the left part.
                        actual += spaces(TOTAL_WIDTH - countLength(first) - countLength(splits.get(i)));
                        actual += splits.get(i);
                        arr.add(new PrintItemObj(actual, fontSize, isBold, PrintItemObj.ALIGN.LEFT));
                    } else {
                        if (i == splits.size() - 1) {
                            String actual = "";
                            actual += splits.get(i);
                            // The last piece is padded on its right to the previous piece's width
                            // and then right-aligned, so it starts in the same column as the piece
                            // above it.
                            actual += spaces(countLength(splits.get(i - 1)) - countLength(splits.get(i)));
                            actual = spaces(countLength(first)) + spaces(TOTAL_WIDTH - countLength(first) - countLength(actual)) + actual;
                            arr.add(new PrintItemObj(actual, fontSize, isBold, PrintItemObj.ALIGN.LEFT));
                        } else {
                            String actual = "";
                            // Middle pieces are indented past the left part and right-aligned.
                            actual += spaces(countLength(first));
                            actual += spaces(TOTAL_WIDTH - countLength(first) - countLength(splits.get(i)));
                            actual += splits.get(i);
                            arr.add(new PrintItemObj(actual, fontSize, isBold, PrintItemObj.ALIGN.LEFT));
                        }
                    }
                }
            } else {
                String actual = "";
                actual += first + spaces(TOTAL_WIDTH - countLength(first) - countLength(second));
                actual += second;
                arr.add(new PrintItemObj(actual, fontSize, isBold, PrintItemObj.ALIGN.LEFT));
            }
        } else if ("LEFT".equals(pos)) {
            arr.add(new PrintItemObj(line, fontSize, isBold, PrintItemObj.ALIGN.LEFT));
        } else if ("CENTER".equals(pos)) {
            int length = countLength(line);
            // Lines of at most two thirds of the width (512 units) are padded equally on both
            // sides; a width of 240 at size 24 leaves 264 per side, which is 11 spaces.
            if (length <= TOTAL_WIDTH * 2 / 3) {
                int remain = (TOTAL_WIDTH - length) / 2;
                String remainStr = spaces(remain);
                line = remainStr + line + remainStr;
                arr.add(new PrintItemObj(line, fontSize, isBold, PrintItemObj.ALIGN.CENTER));
            } else {
                // Longer lines are split with a starting limit of 512 that shrinks by two
                // characters' width per piece but not below 256. At size 24 the limits run 512,
                // 464, 416, 368, 320, 272, then stay at 256.
                ArrayList<String> splits = splitLines(line, TOTAL_WIDTH * 2 / 3, TOTAL_WIDTH / 3, countLength("  "));
                for (int i = 0; i < splits.size(); i++) {
                    arr.add(new PrintItemObj(splits.get(i), fontSize, isBold, PrintItemObj.ALIGN.CENTER));
                }
            }
        } else if ("RIGHT".equals(pos)) {
            int length = countLength(line);
            // Lines already at or beyond full width are sent unpadded.
            if (length < TOTAL_WIDTH) {
                int remain = TOTAL_WIDTH - length;
                String remainStr = spaces(remain);
                line = remainStr + line;
            }
            arr.add(new PrintItemObj(line, fontSize, isBold, PrintItemObj.ALIGN.RIGHT));
        }
        return arr;
    }

    /**
     * The result reaches the listener through the service callbacks, or at once as a failure if
     * the remote call throws. The listener may be null.
     */
    public void printText(String json, final PrinterBaseController.IPrintStateListener listener) {
        ArrayList<PrintItemObj> itemList = printPrepare(json);
        // Blank lines are appended after the formatted content.
        itemList.add(new PrintItemObj(" \n \n \n "));
        try {
            printerDev.printText(itemList, new AidlPrinterListener.Stub() {

                @Override
                public void onError(int errorCode) throws RemoteException {
                    // Error code 0 is reported as success. Codes 1 and 2 have their own failure
                    // messages, and -1 or any other code gives a generic failure.
                    switch (errorCode) {
                        case -1:
                            if (listener != null) {
                                listener.onPrintFinsh(false, "打印机未知异常！");
                            }
                            break;
                        case 0:
                            if (listener != null) {
                                listener.onPrintFinsh(true, "打印成功！");
                            }
                            break;
                        case 1:
                            if (listener != null) {
                                listener.onPrintFinsh(false, "打印机缺纸,请添加！");
                            }
                            break;
                        case 2:
                            if (listener != null) {
                                listener.onPrintFinsh(false, "打印机高温！");
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.onPrintFinsh(false, "打印机未知异常！");
                            }
                            break;
                    }
                }

                @Override
                public void onPrintFinish() throws RemoteException {
                    if (listener != null) {
                        listener.onPrintFinsh(true, "打印成功！");
                    }
                }
            });
        } catch (RemoteException e) {
            // If the call itself fails, listener receives a failure callback.
            e.printStackTrace();
            if (listener != null) {
                listener.onPrintFinsh(false, "打印机未知异常！");
            }
        }
    }

    /**
     * A null json gives an empty list. Each parsed line sets fontSize from its size name before
     * assembleItems, because assembleItems measures and pads using that field.
     */
    public ArrayList<PrintItemObj> printPrepare(String json) {
        ArrayList<PrintItemObj> allItems = new ArrayList<>();
        if (json != null) {
            PrintLines printLines = new Gson().fromJson(json, PrintLines.class);
            PrintLines.PrintLine[] lines = printLines.getPrintLines();
            for (PrintLines.PrintLine line : lines) {
                fontSizeMapping(line.getSize());
                ArrayList<PrintItemObj> items = assembleItems(line.getContent(), line.isBold(), line.getPos());
                allItems.addAll(items);
            }
        }
        return allItems;
    }

    /**
     * 获取打印机状态信息
     */
    public int getPrintState() {
        // States 0, 1 and 2 pass through unchanged. Any other state, or a failed remote call,
        // returns -1.
        int result = -1;
        try {
            int state = printerDev.getPrinterState();
            switch (state) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Next gray level for setPrintGray, cycling through 1 to 4.
     */
    private int gray = 1;

    /**
     * Each call applies the current level and then advances it (1, 2, 3, 4, then back to 1). If
     * the remote call throws, the level is not advanced.
     */
    public void setPrintGray() {
        try {
            printerDev.setPrinterGray(gray);
            gray++;
            if (gray == 5)
                gray = 1;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding callback that obtains the printer from the device service and stores it in
     * printerDev.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service);
                try {
                    printerDev = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Resolves the service by action and makes the intent explicit when a match is found, since
     * newer Android versions reject binding with an implicit intent. A true result only means
     * binding started; printerDev is set later in onServiceConnected.
     */
    public boolean open() {
        Intent it = new Intent();
        it.setAction(LKL_SERVICE_ACTION);
        ResolveInfo service = mContext.getPackageManager().resolveService(it, 0);
        if (service != null) it.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        return mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound, for example
     * after open failed. That case is caught and logged.
     */
    public void close() {
        try {
            mContext.unbindService(conn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void finishPrint() {

    }
}
