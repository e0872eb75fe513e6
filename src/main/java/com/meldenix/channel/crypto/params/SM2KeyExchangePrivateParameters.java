package com.meldenix.channel.crypto.params;

/**
 * One side's keys for the SM2 key exchange: its role, static private key and ephemeral private key.
 */
public class SM2KeyExchangePrivateParameters extends org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters {
    public SM2KeyExchangePrivateParameters(boolean initiator, ECPrivateKeyParameters staticPrivateKey,
                                           ECPrivateKeyParameters ephemeralPrivateKey) {
        super(initiator, staticPrivateKey, ephemeralPrivateKey);
    }
}
