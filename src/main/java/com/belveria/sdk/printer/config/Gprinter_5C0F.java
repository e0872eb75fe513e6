/*
 * Holds the fixed defaults for Gprinter_5C0F as one shared instance: end feed 255 and line space
 * 0x3f, read through IPrintConfig.
 */
package com.belveria.sdk.printer.config;

public class Gprinter_5C0F implements IPrintConfig {
    private static volatile Gprinter_5C0F sInstance = new Gprinter_5C0F();

    public static Gprinter_5C0F getInstance() {
        return sInstance;
    }

    private Gprinter_5C0F() {
    }

    @Override
    public int getEndFeedDefaultValue() {
        return 255;
    }

    @Override
    public int getLineSpaceDefaultValue() {
        return 0x3f;
    }
}
