// Stand-in for the repackaged commons-codec Base64 (org.apaches.commons.codec.binary) that the
// app's RSA helper imports; it hands on to commons-codec's org.apache.commons.codec.binary.Base64.
package org.apaches.commons.codec.binary;

public class Base64 {

    public static byte[] decodeBase64(String base64) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64);
    }

    /** Unchunked: no line breaks. */
    public static String encodeBase64String(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
    }
}
