package com.meldenix.channel.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER/BER objects from a stream; a SEQUENCE comes back as ASN1Sequence.
 */
public class ASN1InputStream {
    private final org.bouncycastle.asn1.ASN1InputStream in;

    public ASN1InputStream(InputStream in) {
        this.in = new org.bouncycastle.asn1.ASN1InputStream(in);
    }

    /** The next object, or null at the end of the stream. */
    public Object readObject() throws IOException {
        Object object = in.readObject();
        return object instanceof org.bouncycastle.asn1.ASN1Sequence
                ? new ASN1Sequence((org.bouncycastle.asn1.ASN1Sequence) object) : object;
    }
}
