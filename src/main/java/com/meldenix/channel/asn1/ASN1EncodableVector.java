package com.meldenix.channel.asn1;

/**
 * The elements of a SEQUENCE being built.
 */
public class ASN1EncodableVector extends org.bouncycastle.asn1.ASN1EncodableVector {
}
