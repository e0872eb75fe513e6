package com.meldenix.channel.crypto.params;

import com.meldenix.channel.math.ec.ECPoint;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.math.ec.ECAlgorithms;

import java.math.BigInteger;

/**
 * SM2 key exchange (GB/T 32918.3). The key itself comes from Bouncy Castle (init, calculateKey);
 * this class adds the steps the caller runs itself to build and check the confirmation hashes
 * SB (s1) and SA (s2).
 */
public class SM2KeyExchange extends org.bouncycastle.crypto.agreement.SM2KeyExchange {
    private org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters privateParameters;

    @Override
    public void init(CipherParameters privParam) {
        CipherParameters keys = privParam instanceof org.bouncycastle.crypto.params.ParametersWithID
                ? ((org.bouncycastle.crypto.params.ParametersWithID) privParam).getParameters() : privParam;
        privateParameters = (org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters) keys;
        super.init(privParam);
    }

    /** Z = H(ENTL || ID || a || b || xG || yG || xP || yP). */
    public byte[] getZ(Digest digest, byte[] id, ECPoint pub, org.bouncycastle.crypto.params.ECDomainParameters params) {
        digest.reset();
        int entl = id.length * 8;
        digest.update((byte) (entl >> 8));
        digest.update((byte) entl);
        digest.update(id, 0, id.length);
        update(digest, params.getCurve().getA().getEncoded());
        update(digest, params.getCurve().getB().getEncoded());
        update(digest, params.getG().normalize().getAffineXCoord().getEncoded());
        update(digest, params.getG().normalize().getAffineYCoord().getEncoded());
        update(digest, pub.getAffineXCoord().getEncoded());
        update(digest, pub.getAffineYCoord().getEncoded());
        return doFinal(digest);
    }

    /** The shared point [h * t](P + [x2']R) of the side given to init, from the other side's keys. */
    public ECPoint calculateU(SM2KeyExchangePublicParameters otherPub) {
        org.bouncycastle.crypto.params.ECDomainParameters params = privateParameters.getStaticPrivateKey().getParameters();
        BigInteger n = params.getN();
        BigInteger x1 = reduce(privateParameters.getEphemeralPublicPoint().normalize().getAffineXCoord().toBigInteger(), n);
        BigInteger x2 = reduce(otherPub.getEphemeralPublicKey().getQ().normalize().getAffineXCoord().toBigInteger(), n);
        BigInteger t = privateParameters.getStaticPrivateKey().getD()
                .add(x1.multiply(privateParameters.getEphemeralPrivateKey().getD())).mod(n);
        BigInteger k1 = params.getH().multiply(t).mod(n);
        BigInteger k2 = k1.multiply(x2).mod(n);
        org.bouncycastle.math.ec.ECPoint u = ECAlgorithms.sumOfTwoMultiplies(
                otherPub.getStaticPublicKey().getQ(), k1, otherPub.getEphemeralPublicKey().getQ(), k2);
        if (u.isInfinity()) {
            throw new IllegalStateException("infinity is not a valid agreement value for SM2");
        }
        return new ECPoint(u);
    }

    /** H(xU || ZA || ZB || x1 || y1 || x2 || y2), from the two ephemeral points RA and RB. */
    public byte[] calculateInnerHash(Digest digest, ECPoint u, byte[] za, byte[] zb, ECPoint ra, ECPoint rb) {
        digest.reset();
        update(digest, u.getAffineXCoord().getEncoded());
        update(digest, za);
        update(digest, zb);
        update(digest, ra.getAffineXCoord().getEncoded());
        update(digest, ra.getAffineYCoord().getEncoded());
        update(digest, rb.getAffineXCoord().getEncoded());
        update(digest, rb.getAffineYCoord().getEncoded());
        return doFinal(digest);
    }

    /** H(0x02 || yU || inner): SB. */
    public byte[] s1(Digest digest, ECPoint u, byte[] inner) {
        return confirmation(digest, (byte) 0x02, u, inner);
    }

    /** H(0x03 || yU || inner): SA. */
    public byte[] s2(Digest digest, ECPoint u, byte[] inner) {
        return confirmation(digest, (byte) 0x03, u, inner);
    }

    private static byte[] confirmation(Digest digest, byte tag, ECPoint u, byte[] inner) {
        digest.reset();
        digest.update(tag);
        update(digest, u.getAffineYCoord().getEncoded());
        update(digest, inner);
        return doFinal(digest);
    }

    /** x' = 2^w + (x & (2^w - 1)), w = ceil(ceil(log2 n) / 2) - 1. */
    private static BigInteger reduce(BigInteger x, BigInteger n) {
        int w = (n.bitLength() + 1) / 2 - 1;
        BigInteger twoPowW = BigInteger.ONE.shiftLeft(w);
        return twoPowW.add(x.and(twoPowW.subtract(BigInteger.ONE)));
    }

    private static void update(Digest digest, byte[] data) {
        digest.update(data, 0, data.length);
    }

    private static byte[] doFinal(Digest digest) {
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
