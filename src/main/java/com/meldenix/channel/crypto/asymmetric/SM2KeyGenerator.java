/*
 * Draws a random key pair on SM2Algorithm's DOMAIN using a SecureRandom. It wraps the Bouncy
 * Castle result in this package's raw-format key classes, so the public key encodes as 64-byte
 * X||Y and the private key as 32-byte d.
 */
package com.meldenix.channel.crypto.asymmetric;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.security.KeyPair;
import java.security.SecureRandom;

/**
 * Makes random SM2 key pairs on sm2p256v1.
 */
public class SM2KeyGenerator {

    public KeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2Algorithm.DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        return new KeyPair(new SM2PublicKey(((ECPublicKeyParameters) pair.getPublic()).getQ()),
                new SM2PrivateKey(((ECPrivateKeyParameters) pair.getPrivate()).getD()));
    }
}
