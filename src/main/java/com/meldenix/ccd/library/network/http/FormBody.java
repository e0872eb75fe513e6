/*
 * Wraps an okhttp3 form body and returns the shared form content type, which ObjectFormBody
 * reuses. The Builder hands each field to an okhttp3 builder in the order added, and build wraps
 * the result. Length and written bytes both come from the wrapped form.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;

import okio.BufferedSink;

/**
 * An application/x-www-form-urlencoded body. Encoding is handed on to okhttp3.FormBody.
 */
public final class FormBody extends RequestBody {
    static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private final okhttp3.FormBody form;

    private FormBody(okhttp3.FormBody form) {
        this.form = form;
    }

    public int size() {
        return form.size();
    }

    /**
     * The decoded name of the field at index.
     */
    public String name(int index) {
        return form.name(index);
    }

    /**
     * The decoded value of the field at index.
     */
    public String value(int index) {
        return form.value(index);
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // This is the length of the encoded bytes, so it can differ from the decoded text that
        // name and value return.
        return form.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        form.writeTo(sink);
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            form.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(form.build());
        }
    }
}
