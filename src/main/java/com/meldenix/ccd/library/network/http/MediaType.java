package com.meldenix.ccd.library.network.http;

/**
 * A Content-Type value such as "text/plain; charset=utf-8". Parsing is handed on to
 * okhttp3.MediaType.
 */
public final class MediaType {
    final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns null when string is not a well-formed media type.
     */
    public static MediaType parse(String string) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(string);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() {
        return mediaType.type();
    }

    public String subtype() {
        return mediaType.subtype();
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
