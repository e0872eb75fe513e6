/*
 * Holds the fixed defaults for MTP58B as one shared instance: end feed 255 and line space 0x2f;
 * UsbPrinter.getPrinterConfig returns it.
 */
package com.belveria.sdk.printer.config;

public class MTP58B implements IPrintConfig {
    private static volatile MTP58B sInstance = new MTP58B();

    public static MTP58B getInstance() {
        return sInstance;
    }

    private MTP58B() {
    }

    @Override
    public int getEndFeedDefaultValue() {
        return 255;
    }

    @Override
    public int getLineSpaceDefaultValue() {
        return 0x2f;
    }
}
