package com.meldenix.ccd.library.network.http;

import java.net.URL;

/**
 * An http or https URL. Parsing is handed on to okhttp3.HttpUrl.
 */
public final class HttpUrl {
    private final okhttp3.HttpUrl url;

    HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /**
     * Returns null when url is not a well-formed http or https URL.
     */
    public static HttpUrl get(URL url) {
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.get(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public String host() {
        return url.host();
    }

    public URL url() {
        return url.url();
    }

    /**
     * The URL with its user, password, path, query and fragment left out, safe to log.
     */
    public String redact() {
        return url.redact();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
