package com.meldenix.channel.crypto.params;

/**
 * The other side's static and ephemeral public keys for the SM2 key exchange.
 */
public class SM2KeyExchangePublicParameters extends org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters {
    public SM2KeyExchangePublicParameters(ECPublicKeyParameters staticPublicKey,
                                          ECPublicKeyParameters ephemeralPublicKey) {
        super(staticPublicKey, ephemeralPublicKey);
    }
}
