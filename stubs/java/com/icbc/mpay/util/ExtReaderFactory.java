/*
 * Stand-in for com.icbc.mpay.util.ExtReaderFactory, the SDK of an external card reader plugged into
 * the audio jack. Only the members the code calls. No reader is attached here: initReader fails and
 * an APDU gets no answer (an empty string).
 */
package com.icbc.mpay.util;

import android.content.Context;

public class ExtReaderFactory {

    /** Above 0 once a reader has been detected; the plug-off event sets it back to 0. */
    public static int initState = 0;

    private static ExtReaderFactory instance;

    private ExtReaderFactory() {
    }

    public static synchronized ExtReaderFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ExtReaderFactory();
        }
        return instance;
    }

    public boolean initReader() {
        return false;
    }

    public String sendApdu(String apduHex) {
        return "";
    }

    public void uninitAudio() {
        initState = 0;
    }
}
