/*
 * Produces bodies of known bytes. The string form of create settles the charset and media type,
 * then delegates to the byte form.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;

public abstract class RequestBody {
    public abstract MediaType contentType();

    /**
     * -1 when the length is not known.
     */
    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * The content is encoded in the media type's charset. Without one, it is UTF-8 and
     * "; charset=utf-8" is added to the media type.
     */
    public static RequestBody create(MediaType contentType, String content) {
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            // The media type's own charset wins. For text/plain; charset=iso-8859-1 the content is
            // encoded in that charset and the type is unchanged.
            Charset typeCharset = contentType.mediaType.charset();
            if (typeCharset != null) {
                charset = typeCharset;
            } else {
                // For application/json the type becomes application/json; charset=utf-8. A null
                // type stays null and the content is UTF-8.
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        // A null content throws NullPointerException from getBytes.
        return create(contentType, content.getBytes(charset));
    }

    /**
     * The whole array is written on every writeTo, so the body can be written more than once, and
     * its length is the array's length.
     */
    static RequestBody create(final MediaType contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }
}
