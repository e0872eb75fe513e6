/*
 * Holds one shared request body with zero bytes and no content type.
 */
package com.meldenix.ccd.library.network.http;

public final class Util {
    public static final RequestBody EMPTY_REQUEST = RequestBody.create(null, new byte[0]);

    private Util() {
    }
}
