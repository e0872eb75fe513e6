package com.meldenix.channel.jce;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * Named curves of GM/T 0006 (sm2p256v1, wapip192v1).
 */
public class ECNamedCurveTable {
    private ECNamedCurveTable() {
    }

    /** The curve's parameters, or null for a name that is not known. */
    public static ECParameterSpec getParameterSpec(String name) {
        X9ECParameters params = GMNamedCurves.getByName(name);
        return params == null ? null : new ECParameterSpec(params);
    }
}
