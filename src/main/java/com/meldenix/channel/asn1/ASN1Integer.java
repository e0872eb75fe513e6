/*
 * INTEGER type of this package, built from a BigInteger and returned by ASN1Sequence.
 */
package com.meldenix.channel.asn1;

import java.math.BigInteger;

/**
 * DER INTEGER.
 */
public class ASN1Integer extends org.bouncycastle.asn1.ASN1Integer {
    public ASN1Integer(BigInteger value) {
        super(value);
    }
}
