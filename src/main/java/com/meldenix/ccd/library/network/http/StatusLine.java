/*
 * Holds the protocol, code and message of a status line. parse and toString convert between this
 * package's Protocol enum and okhttp's enum by constant name, so the two enums need the same
 * constant names, or valueOf throws IllegalArgumentException.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;

/**
 * A response's status line, such as "HTTP/1.1 200 OK". Parsing and formatting are handed on to
 * okhttp3.internal.http.StatusLine.
 */
public final class StatusLine {
    public final Protocol protocol;
    public final int code;
    public final String message;

    public StatusLine(Protocol protocol, int code, String message) {
        this.protocol = protocol;
        this.code = code;
        this.message = message;
    }

    public static StatusLine parse(String statusLine) throws IOException {
        okhttp3.internal.http.StatusLine parsed = okhttp3.internal.http.StatusLine.parse(statusLine);
        return new StatusLine(Protocol.valueOf(parsed.protocol.name()), parsed.code, parsed.message);
    }

    @Override
    public String toString() {
        return new okhttp3.internal.http.StatusLine(okhttp3.Protocol.valueOf(protocol.name()), code, message).toString();
    }
}
