package com.meldenix.channel.util;

/**
 * Hex text of byte arrays (lowercase), read in either case.
 */
public final class Hex {
    private Hex() {
    }

    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }

    public static String toHexString(byte[] data, int off, int length) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data, off, length);
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Hex.decode(data);
    }
}
