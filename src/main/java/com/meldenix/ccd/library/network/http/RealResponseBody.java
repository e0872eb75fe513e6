/*
 * Holds a response body's media type, declared length and source stream, and returns each
 * unchanged.
 */
package com.meldenix.ccd.library.network.http;

import okio.BufferedSource;

public final class RealResponseBody extends ResponseBody {
    private final MediaType contentType;
    private final long contentLength;
    private final BufferedSource source;

    /**
     * contentType is the header's text, parsed here; null or malformed gives no media type.
     */
    public RealResponseBody(String contentType, long contentLength, BufferedSource source) {
        // Only a null header skips parsing. A malformed one reaches MediaType.parse, which returns
        // null.
        this(contentType != null ? MediaType.parse(contentType) : null, contentLength, source);
    }

    RealResponseBody(MediaType contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
