package com.meldenix.channel.crypto.params;

import com.meldenix.channel.math.ec.ECCurve;
import com.meldenix.channel.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * Elliptic-curve domain parameters: curve, base point G, order n, cofactor h and seed.
 */
public class ECDomainParameters extends org.bouncycastle.crypto.params.ECDomainParameters {
    public ECDomainParameters(ECCurve curve, ECPoint g, BigInteger n, BigInteger h, byte[] seed) {
        super(curve.unwrap(), g.unwrap(), n, h, seed);
    }
}
