/*
 * Holds the barcode key and package-wide mutable title, prompt and format strings.
 */
package com.meltara.scancode;

/**
 * 扫码条形码控制常量类
 */
public class ScanCodeConstants {
    public static final String BARCODE = "barcode";

    static String TITLE = "", PROMPT = "", CODE_FORMAT = "";
}
