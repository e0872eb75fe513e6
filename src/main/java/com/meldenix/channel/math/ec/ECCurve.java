package com.meldenix.channel.math.ec;

/**
 * An elliptic curve over a prime field.
 */
public class ECCurve {
    private final org.bouncycastle.math.ec.ECCurve curve;

    public ECCurve(org.bouncycastle.math.ec.ECCurve curve) {
        this.curve = curve;
    }

    /** The Bouncy Castle curve this one holds. */
    public org.bouncycastle.math.ec.ECCurve unwrap() {
        return curve;
    }

    /** Reads an encoded point (04||X||Y or compressed); IllegalArgumentException if it is not on the curve. */
    public ECPoint decodePoint(byte[] encoded) {
        return new ECPoint(curve.decodePoint(encoded));
    }
}
