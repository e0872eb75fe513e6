/*
 * Request body that sends an object as text produced by a serializer and declares no content type.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;

import okio.BufferedSink;

public class ObjectPartBody extends RequestBody {
    private final ObjectParamSerializer mSerializer;
    private Object value;

    public ObjectPartBody(ObjectParamSerializer serializer, Object value) {
        mSerializer = serializer;
        this.value = value;
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() throws IOException {
        // Serializes again on each call, so this length matches what writeTo sends only if
        // serialize returns the same string each time; getBytes() uses the platform default
        // charset.
        return mSerializer.serialize(value).getBytes().length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mSerializer.serialize(value).getBytes());
    }

    public Object getValue() {
        return value;
    }
}
