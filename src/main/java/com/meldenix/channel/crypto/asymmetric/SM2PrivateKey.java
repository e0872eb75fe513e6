package com.meldenix.channel.crypto.asymmetric;

import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * An SM2 private key. getEncoded gives d as 32 raw bytes, not PKCS#8.
 */
public class SM2PrivateKey implements PrivateKey {
    private final BigInteger d;

    SM2PrivateKey(BigInteger d) {
        this.d = d;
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
        return BigIntegers.asUnsignedByteArray(32, d);
    }
}
