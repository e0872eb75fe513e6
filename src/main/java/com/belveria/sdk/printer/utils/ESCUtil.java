package com.belveria.sdk.printer.utils;

/**
 * ESC/POS commands, the same bytes BluetoothPrinter's printer writes inline.
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;

    /**
     * ESC @: clears the buffer and resets the settings.
     */
    public static byte[] initPrinter() {
        return new byte[]{ESC, 0x40};
    }

    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 1};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 0x61, 2};
    }

    public static byte[] fontStyleBold() {
        return new byte[]{ESC, 0x45, 1};
    }

    public static byte[] fontStyleNormal() {
        return new byte[]{ESC, 0x45, 0};
    }

    /**
     * GS !: single width and height.
     */
    public static byte[] sizeNormal() {
        return new byte[]{GS, 0x21, 0};
    }

    /**
     * GS !: double width and height.
     */
    public static byte[] sizeLarge() {
        return new byte[]{GS, 0x21, 0x11};
    }

    /**
     * ESC 3 n: line spacing of n dots (low byte only).
     */
    public static byte[] lineSpace(int dots) {
        return new byte[]{ESC, 0x33, (byte) dots};
    }

    /**
     * ESC J n: feeds n dots (low byte only).
     */
    public static byte[] feedPager(int dots) {
        return new byte[]{ESC, 0x4A, (byte) dots};
    }

    /**
     * ESC J 255, the longest single feed.
     */
    public static byte[] feedPaper() {
        return feedPager(0xFF);
    }

    /**
     * ESC i: full cut.
     */
    public static byte[] cutter() {
        return new byte[]{ESC, 0x69};
    }
}
