package com.meldenix.ccd.library.network.http;

public final class HttpMethod {
    private HttpMethod() {
    }

    /**
     * False for GET and HEAD, true for every other method.
     */
    public static boolean permitsRequestBody(String method) {
        return okhttp3.internal.http.HttpMethod.permitsRequestBody(method);
    }
}
