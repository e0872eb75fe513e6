package com.belveria.sdk.printer;

import android.graphics.Bitmap;

import com.belveria.sdk.printer.config.IPrintConfig;

import java.io.IOException;

/**
 * Shared by all printers. initPrinter returns one of the EVENT_ codes below; in the Bluetooth
 * printer EVENT_CONNECTED means ready, and any other code means printing calls will do nothing or
 * fail.
 */
public interface IPrint {

    int ROW_WIDTH = 384;
    // 蓝牙未打开
    int EVENT_BLUETOOTH_NOT_ENABLE = 100;
    // 没有绑定指定的打印机设备
    int EVENT_NOT_BIND_PRINTER = 101;

    /**
     * Bonded devices exist, but none has a name listed in PrintUtil.DEVICE_NAMES and none has the
     * imaging major device class.
     */
    int EVENT_NOT_FIND_PRINTER = 102;
    // 没有蓝牙权限
    int EVENT_BLUETOOTH_NOT_HAS_PERMISSION = 103;

    /**
     * Returned after release() until initPrinter runs again, because initPrinter clears the
     * released flag before checking.
     */
    int EVENT_BLUETOOTH_HAS_RELEASED = 104;
    // 连接成功
    int EVENT_CONNECTED = 405;

    /**
     * Returned when the socket cannot connect, and also when the init command cannot be written to
     * a connected socket.
     */
    int EVENT_CONNECT_FAILED = 406;

    int EVENT_NOT_FIND_USB_PRINTER = 500;

    int EVENT_NOT_REGISTER_IN_APP = 501;

    /**
     * 初始化打印机
     */
    int initPrinter() throws IOException;

    /**
     * 设置对齐方式
     */
    void setAlign(Align align) throws IOException;

    /**
     * 设置文字加粗
     *
     * @param fontStyle
     */
    void setFontStyle(FontStyle fontStyle) throws IOException;

    /**
     * 设置文字大小
     *
     * @param fontSize
     */
    void setFontSize(FontSize fontSize) throws IOException;

    /**
     * 设置行距
     *
     * @param value
     */
    void setLineSpace(int value) throws IOException;

    /**
     * 设置打印内容
     *
     * @param contentText
     */
    void printText(String contentText) throws IOException;

    /**
     * 打印图片
     *
     * @param mBitmap
     * @throws IOException
     */
    void printImage(Bitmap mBitmap) throws IOException;

    /**
     * 打印条形码
     *
     * @param code
     * @param width_mm
     * @param height_mm
     * @throws Exception
     */
    void printBarCode(String code, BarType type, int width_mm, int height_mm)
            throws Exception;

    /**
     * 打印二维码
     *
     * @param code
     * @param width_mm
     * @param height_mm
     * @throws IOException
     */
    void printQRCode(String code, int width_mm, int height_mm)
            throws IOException;

    /**
     * 打印一条分割线
     *
     * @throws IOException
     */
    void printLine(String lineContent) throws IOException;

    /**
     * 换行
     *
     * @throws IOException
     */
    void newLine() throws IOException;

    /**
     * 走纸
     *
     * @param pagerSize
     * @throws IOException
     */
    void feedPager(int pagerSize) throws IOException;

    /**
     * 走纸
     *
     * @throws IOException
     */
    void feedPager() throws IOException;

    /**
     * 切纸指令
     *
     * @throws IOException
     */
    void cutPaper(CutPaperMode cutAll_cutPart) throws IOException;

    /**
     * Null until a printer device has been matched. Read it only after initPrinter has returned
     * EVENT_CONNECTED.
     */
    IPrintConfig getPrinterConfig();
    /**
     * 居中方式
     */
    public enum Align {
        /**
         * Sent as mode byte 0, 1 and 2 in that order.
         */
        LEFT, CENTER, RIGHT
    }

    /**
     * 字体是否加粗
     */
    public enum FontStyle {
        NORMAL, BOLD
    }

    /**
     * 字大小
     */
    public enum FontSize {
        NORMAL, LARGE
    }

    /**
     * @Description : 切纸方式
     */
    public static enum CutPaperMode {
        /**
         * 全部切断
         */
        ALL, /**
         * 部分切断
         */
        PART
    }


    /**
     * 条形码类型
     */
    public static enum BarType {
        /**
         * Aztec 2D barcode format.
         */
        AZTEC,
        /**
         * CODABAR 1D format.
         */
        CODABAR,
        /**
         * Code 39 1D format.
         */
        CODE_39,
        /**
         * Code 93 1D format.
         */
        CODE_93,
        /**
         * Code 128 1D format.
         */
        CODE_128,
        /**
         * Data Matrix 2D barcode format.
         */
        DATA_MATRIX,
        /**
         * EAN-8 1D format.
         */
        EAN_8,
        /**
         * EAN-13 1D format.
         */
        EAN_13,
        /**
         * ITF (Interleaved Two of Five) 1D format.
         */
        ITF,
        /**
         * MaxiCode 2D barcode format.
         */
        MAXICODE,
        /**
         * PDF417 format.
         */
        PDF_417,
        /**
         * QR Code 2D barcode format.
         */
        QR_CODE,
        /**
         * RSS 14
         */
        RSS_14,
        /**
         * RSS EXPANDED
         */
        RSS_EXPANDED,
        /**
         * UPC-A 1D format.
         */
        UPC_A,
        /**
         * UPC-E 1D format.
         */
        UPC_E,
        /**
         * UPC/EAN extension format. Not a stand-alone format.
         */
        UPC_EAN_EXTENSION
    }
}
