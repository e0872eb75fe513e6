package com.meldenix.channel.jce;

import com.meldenix.channel.math.ec.ECCurve;
import com.meldenix.channel.math.ec.ECPoint;

import org.bouncycastle.asn1.x9.X9ECParameters;

import java.math.BigInteger;

/**
 * The domain parameters of a named curve: curve, base point G, order n, cofactor h and seed.
 */
public class ECParameterSpec {
    private final X9ECParameters params;

    ECParameterSpec(X9ECParameters params) {
        this.params = params;
    }

    public ECCurve getCurve() {
        return new ECCurve(params.getCurve());
    }

    public ECPoint getG() {
        return new ECPoint(params.getG());
    }

    public BigInteger getN() {
        return params.getN();
    }

    public BigInteger getH() {
        return params.getH();
    }

    public byte[] getSeed() {
        return params.getSeed();
    }
}
