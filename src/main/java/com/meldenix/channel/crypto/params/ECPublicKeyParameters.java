package com.meldenix.channel.crypto.params;

import com.meldenix.channel.math.ec.ECPoint;

/**
 * An elliptic-curve public key Q; IllegalArgumentException if Q is not a valid point.
 */
public class ECPublicKeyParameters extends org.bouncycastle.crypto.params.ECPublicKeyParameters {
    public ECPublicKeyParameters(ECPoint q, ECDomainParameters params) {
        super(q.unwrap(), params);
    }
}
