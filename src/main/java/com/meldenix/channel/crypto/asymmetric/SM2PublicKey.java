package com.meldenix.channel.crypto.asymmetric;

import org.bouncycastle.math.ec.ECPoint;

import java.security.PublicKey;

/**
 * An SM2 public key. getEncoded gives the raw point X||Y (64 bytes, no 04 prefix), not X.509.
 */
public class SM2PublicKey implements PublicKey {
    private final ECPoint q;

    SM2PublicKey(ECPoint q) {
        this.q = q.normalize();
    }

    @Override
    public String getAlgorithm() {
        return "SM2";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        byte[] uncompressed = q.getEncoded(false);
        byte[] xy = new byte[uncompressed.length - 1];
        System.arraycopy(uncompressed, 1, xy, 0, xy.length);
        return xy;
    }
}
