/*
 * Immutable HTTP response that is put together only through its nested Builder. The private
 * constructor copies every builder field. newBuilder copies every field back into a new Builder,
 * so a caller can change a few values and build a second Response while the first stays as it was.
 * Headers, body and the three linked responses are shared by reference between the two objects,
 * not copied. The accessors return the stored fields, and header(name) passes the lookup on to the
 * Headers object.
 */
package com.meldenix.ccd.library.network.http;

public final class Response {
    private final Request request;
    private final Protocol protocol;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;
    /**
     * The linked network, cache and prior responses are stored here so that newBuilder carries
     * them over into any derived response.
     */
    private final Response networkResponse;
    private final Response cacheResponse;
    private final Response priorResponse;
    /**
     * Both timestamps are stored exactly as the builder held them, and they are 0 when they were
     * never set.
     */
    private final long sentRequestAtMillis;
    private final long receivedResponseAtMillis;

    /**
     * Takes the builder's values as they are, so a response built without calling code() reports
     * -1 from code().
     */
    private Response(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.networkResponse = builder.networkResponse;
        this.cacheResponse = builder.cacheResponse;
        this.priorResponse = builder.priorResponse;
        this.sentRequestAtMillis = builder.sentRequestAtMillis;
        this.receivedResponseAtMillis = builder.receivedResponseAtMillis;
    }

    public Request request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    /**
     * The last value of the header named name, or null.
     */
    public String header(String name) {
        // The Builder starts with an empty Headers, so a response that never had headers set
        // returns null here instead of failing.
        return headers.get(name);
    }

    public ResponseBody body() {
        return body;
    }

    public long sentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public long receivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    /**
     * The new builder begins as a shallow copy of this response, for example to swap in a
     * different body and then call build().
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private Request request;
        private Protocol protocol;
        /**
         * -1 marks a code that was never set.
         */
        private int code = -1;
        private String message;
        /**
         * Starts as an empty header set, so headers is non-null unless a caller passes null to
         * headers().
         */
        private Headers headers = new Headers.Builder().build();
        private ResponseBody body;
        private Response networkResponse;
        private Response cacheResponse;
        private Response priorResponse;
        private long sentRequestAtMillis;
        private long receivedResponseAtMillis;

        public Builder() {
        }

        /**
         * Used only by newBuilder, and it copies each field by reference.
         */
        private Builder(Response response) {
            this.request = response.request;
            this.protocol = response.protocol;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.headers;
            this.body = response.body;
            this.networkResponse = response.networkResponse;
            this.cacheResponse = response.cacheResponse;
            this.priorResponse = response.priorResponse;
            this.sentRequestAtMillis = response.sentRequestAtMillis;
            this.receivedResponseAtMillis = response.receivedResponseAtMillis;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder networkResponse(Response networkResponse) {
            this.networkResponse = networkResponse;
            return this;
        }

        public Builder cacheResponse(Response cacheResponse) {
            this.cacheResponse = cacheResponse;
            return this;
        }

        public Builder priorResponse(Response priorResponse) {
            this.priorResponse = priorResponse;
            return this;
        }

        public Builder sentRequestAtMillis(long sentRequestAtMillis) {
            this.sentRequestAtMillis = sentRequestAtMillis;
            return this;
        }

        public Builder receivedResponseAtMillis(long receivedResponseAtMillis) {
            this.receivedResponseAtMillis = receivedResponseAtMillis;
            return this;
        }

        /**
         * Each call makes a new Response from the current field values. The builder can therefore
         * be reused, and setters called after build() do not change responses that were already
         * built.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
