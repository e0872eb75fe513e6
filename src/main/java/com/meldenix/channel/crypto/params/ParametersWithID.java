package com.meldenix.channel.crypto.params;

import org.bouncycastle.crypto.CipherParameters;

/**
 * Key parameters together with the user ID (the ID hashed into Z in SM2).
 */
public class ParametersWithID extends org.bouncycastle.crypto.params.ParametersWithID {
    public ParametersWithID(CipherParameters parameters, byte[] id) {
        super(parameters, id);
    }
}
