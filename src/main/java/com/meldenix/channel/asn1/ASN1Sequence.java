/*
 * Wraps a Bouncy Castle sequence. getObjects copies its elements into a new Vector, turns each
 * INTEGER into this package's ASN1Integer and passes every other element through unchanged.
 */
package com.meldenix.channel.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A SEQUENCE read by ASN1InputStream. Its INTEGER elements come back as ASN1Integer.
 */
public class ASN1Sequence {
    private final org.bouncycastle.asn1.ASN1Sequence sequence;

    /**
     * Package-private, so instances come from ASN1InputStream in this package.
     */
    ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    public Enumeration getObjects() {
        Vector<Object> objects = new Vector<>();
        for (org.bouncycastle.asn1.ASN1Encodable element : sequence) {
            objects.add(element instanceof org.bouncycastle.asn1.ASN1Integer
                    ? new ASN1Integer(((org.bouncycastle.asn1.ASN1Integer) element).getValue()) : element);
        }
        return objects.elements();
    }
}
