package com.meldenix.ccd.library.network.http;

import java.io.IOException;

/**
 * The protocols of okhttp3.Protocol, under the same names.
 */
public enum Protocol {
    HTTP_1_0, HTTP_1_1, SPDY_3, HTTP_2, H2_PRIOR_KNOWLEDGE, QUIC;

    /**
     * Takes the string form, such as "http/1.1" or "h2", and throws for an unknown one.
     */
    public static Protocol get(String protocol) throws IOException {
        return valueOf(okhttp3.Protocol.get(protocol).name());
    }

    /**
     * The string form, such as "http/1.1".
     */
    @Override
    public String toString() {
        return okhttp3.Protocol.valueOf(name()).toString();
    }
}
