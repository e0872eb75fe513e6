/*
 * Builds immutable-field requests through Builder, where the url must be set before build.
 * newBuilder copies a request back into a Builder, so a changed copy can be derived and the
 * original stays as it is. Headers and body are shared between the two by reference, while the
 * extra params map is copied at each step.
 */
package com.meldenix.ccd.library.network.http;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request. Besides the wire fields it carries extra params, which interceptors read and
 * which are never sent.
 */
public final class Request {
    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;
    private final Object tag;
    private final Map<String, String> extraParams;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.tag = builder.tag;
        // The request gets its own copy of the params, so later Builder changes do not reach it.
        this.extraParams = new HashMap<>(builder.extraParams);
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public Map<String, String> extraParams() {
        return extraParams;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private HttpUrl url;
        /**
         * Defaults are GET, an empty header set and no body.
         */
        private String method = "GET";
        private Headers headers = new Headers.Builder().build();
        private RequestBody body;
        private Object tag;
        private Map<String, String> extraParams = new HashMap<>();

        public Builder() {
        }

        private Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = request.headers;
            this.body = request.body;
            this.tag = request.tag;
            // Only the params map is copied. url, headers, body and tag are shared with the source
            // request.
            this.extraParams = new HashMap<>(request.extraParams);
        }

        /**
         * Throws IllegalArgumentException when url is not a well-formed http or https URL.
         */
        public Builder url(String url) {
            return url(new HttpUrl(okhttp3.HttpUrl.get(url)));
        }

        public Builder url(HttpUrl url) {
            if (url == null) throw new NullPointerException("url == null");
            this.url = url;
            return this;
        }

        /**
         * No check ties the method to the body here, so GET with a body or POST with null is
         * accepted.
         */
        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Adds to the extra params already set; a null map adds nothing.
         */
        public Builder addExtraParams(Map<String, String> extraParams) {
            if (extraParams != null) {
                // putAll overwrites keys already set: {k=1} plus {k=2} gives {k=2}.
                this.extraParams.putAll(extraParams);
            }
            return this;
        }

        public Request build() {
            // The url is the only required field; a default Builder fails here.
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
