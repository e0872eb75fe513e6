package com.meldenix.channel.asn1;

/**
 * DER SEQUENCE; getEncoded gives its DER bytes.
 */
public class DERSequence extends org.bouncycastle.asn1.DERSequence {
    public DERSequence(ASN1EncodableVector elements) {
        super(elements);
    }
}
