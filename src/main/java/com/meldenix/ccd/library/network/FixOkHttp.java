/*
 * Holds cache constants: a default maximum age of 30 * 24 * 3600 = 2,592,000 seconds, a default
 * use count of 20, and three header names.
 */
package com.meldenix.ccd.library.network;

import okhttp3.Headers;

@Deprecated
public class FixOkHttp {
    public static final int DEFAULT_CACHE_MAX_AGE = 30 * 24 * 3600;
    public static final int DEFAULT_CACHE_USED_TIMES = 20;

    public static final String CMB_MAX_AGE = "cmb-max-age";
    public static final String CMB_MAX_TIMES = "cmb-max-times";
    public static final String CACHE_USED_TIMES = "CMB-Cache-Used-Times";

    public static void fixAddLenient(Headers.Builder builder, String line) {
    }
}
