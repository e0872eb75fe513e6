package com.meldenix.channel.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A growing byte array: bytes and formatted text (String.format, ASCII) are appended, and
 * ranges are read back as bytes or as the decimal number they spell.
 */
public class ByteBuffer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public ByteBuffer(byte[] data) {
        append(data);
    }

    public ByteBuffer(String format, Object... args) {
        append(format, args);
    }

    public ByteBuffer append(byte[] data) {
        bytes.write(data, 0, data.length);
        return this;
    }

    public ByteBuffer append(String format, Object... args) {
        return append(String.format(Locale.ROOT, format, args).getBytes(StandardCharsets.US_ASCII));
    }

    /** Bytes from index 0 up to (not including) end. */
    public byte[] subBytesToIndex(int end) {
        return subBytes(0, end);
    }

    /** Bytes from start up to (not including) end. */
    public byte[] subBytes(int start, int end) {
        byte[] range = new byte[end - start];
        System.arraycopy(bytes.toByteArray(), start, range, 0, range.length);
        return range;
    }

    /** The decimal number written in ASCII digits from start up to (not including) end. */
    public int subInteger(int start, int end) {
        return Integer.parseInt(new String(subBytes(start, end), StandardCharsets.US_ASCII));
    }
}
