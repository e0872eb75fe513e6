/*
 * Writes each part as a boundary line, its headers, then a Content-Type and a Content-Length line
 * derived from the part's body, a blank line, and the body. A closing delimiter follows the last
 * part. For one form part named a with value 1 and boundary b, the output is --b,
 * Content-Disposition: form-data; name="a", Content-Length: 1, a blank line, 1, and then --b--,
 * each line ending in CRLF.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;

/**
 * A multipart body: each part is its headers and its body, between boundary lines.
 */
public final class MultipartBody extends RequestBody {
    private final String boundary;
    private final MediaType type;
    private final List<Part> parts;

    private MultipartBody(String boundary, MediaType type, List<Part> parts) {
        this.boundary = boundary;
        this.type = type;
        // The parts are copied, so parts added to the Builder after build do not change this body.
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public String boundary() {
        return boundary;
    }

    /**
     * The multipart type without the boundary, such as multipart/form-data.
     */
    public MediaType type() {
        return type;
    }

    public List<Part> parts() {
        return parts;
    }

    @Override
    public MediaType contentType() {
        // Boundary is appended on each call, for example multipart/form-data; boundary=xyz.
        return MediaType.parse(type + "; boundary=" + boundary);
    }

    @Override
    public long contentLength() throws IOException {
        // The whole body, including every part's bytes, is written to an in-memory buffer to
        // measure it, so each call serializes everything.
        Buffer buffer = new Buffer();
        writeTo(buffer);
        return buffer.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        for (Part part : parts) {
            sink.writeUtf8("--").writeUtf8(boundary).writeUtf8("\r\n");
            Headers headers = part.headers;
            // A part with null headers writes none.
            for (int i = 0; headers != null && i < headers.size(); i++) {
                sink.writeUtf8(headers.name(i)).writeUtf8(": ").writeUtf8(headers.value(i)).writeUtf8("\r\n");
            }
            MediaType contentType = part.body.contentType();
            if (contentType != null) {
                sink.writeUtf8("Content-Type: ").writeUtf8(contentType.toString()).writeUtf8("\r\n");
            }
            long contentLength = part.body.contentLength();
            // A length of -1 means unknown, so no Content-Length line is written.
            if (contentLength != -1) {
                sink.writeUtf8("Content-Length: ").writeDecimalLong(contentLength).writeUtf8("\r\n");
            }
            // The empty line ends the part's headers. The CRLF after the body comes before the
            // next boundary line.
            sink.writeUtf8("\r\n");
            part.body.writeTo(sink);
            sink.writeUtf8("\r\n");
        }
        // Closing delimiter is the boundary with -- on both sides.
        sink.writeUtf8("--").writeUtf8(boundary).writeUtf8("--\r\n");
    }

    public static final class Part {
        private final Headers headers;
        private final RequestBody body;

        private Part(Headers headers, RequestBody body) {
            this.headers = headers;
            this.body = body;
        }

        public Headers headers() {
            return headers;
        }

        public RequestBody body() {
            return body;
        }
    }

    public static final class Builder {
        private final String boundary;
        /**
         * Without setType, the body is multipart/mixed.
         */
        private MediaType type = MediaType.parse("multipart/mixed");
        private final List<Part> parts = new ArrayList<>();

        /**
         * Boundary is used exactly as given; nothing is generated or checked.
         */
        public Builder(String boundary) {
            this.boundary = boundary;
        }

        public Builder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder addPart(Part part) {
            parts.add(part);
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            return addPart(new Part(headers, body));
        }

        public Builder addFormDataPart(String name, String value) {
            // The name goes between quotes as given. The value body has no media type, so no
            // Content-Type line is written for it.
            return addPart(Headers.of("Content-Disposition", "form-data; name=\"" + name + "\""),
                    RequestBody.create(null, value));
        }

        public MultipartBody build() {
            return new MultipartBody(boundary, type, parts);
        }
    }
}
