package com.meldenix.channel.math.ec;

import org.bouncycastle.math.ec.ECFieldElement;

/**
 * A point of an elliptic curve, held in affine (normalized) form so that its coordinates are
 * the affine ones.
 */
public class ECPoint {
    private final org.bouncycastle.math.ec.ECPoint point;

    public ECPoint(org.bouncycastle.math.ec.ECPoint point) {
        this.point = point.normalize();
    }

    /** The Bouncy Castle point this one holds. */
    public org.bouncycastle.math.ec.ECPoint unwrap() {
        return point;
    }

    public ECFieldElement getXCoord() {
        return point.getXCoord();
    }

    public ECFieldElement getYCoord() {
        return point.getYCoord();
    }

    public ECFieldElement getAffineXCoord() {
        return point.getAffineXCoord();
    }

    public ECFieldElement getAffineYCoord() {
        return point.getAffineYCoord();
    }
}
