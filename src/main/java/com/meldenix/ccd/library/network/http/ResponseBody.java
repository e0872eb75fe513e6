package com.meldenix.ccd.library.network.http;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody {
    public abstract MediaType contentType();

    /**
     * -1 when the length is not known.
     */
    public abstract long contentLength();

    public abstract BufferedSource source();

    /**
     * Reads the rest of the body as text, in the media type's charset or else UTF-8.
     */
    public final String string() throws IOException {
        MediaType contentType = contentType();
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            charset = contentType.mediaType.charset(charset);
        }
        return source().readString(charset);
    }

    /**
     * A null content gives an empty body.
     */
    public static ResponseBody create(MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer();
        if (content != null) {
            buffer.write(content);
        }
        return new RealResponseBody(contentType, buffer.size(), buffer);
    }

    public static ResponseBody create(MediaType contentType, String content) {
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            charset = contentType.mediaType.charset(charset);
        }
        return create(contentType, content.getBytes(charset));
    }
}
