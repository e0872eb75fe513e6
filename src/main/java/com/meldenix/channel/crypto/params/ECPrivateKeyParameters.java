/*
 * Subclasses Bouncy Castle's elliptic-curve private key so callers can pair d with this package's
 * ECDomainParameters, which extends Bouncy Castle's.
 */
package com.meldenix.channel.crypto.params;

import java.math.BigInteger;

/**
 * An elliptic-curve private key d.
 */
public class ECPrivateKeyParameters extends org.bouncycastle.crypto.params.ECPrivateKeyParameters {
    public ECPrivateKeyParameters(BigInteger d, ECDomainParameters params) {
        super(d, params);
    }
}
