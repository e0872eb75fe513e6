/*
 * Static SM2 operations on one shared curve domain. Key strings are parsed from hex into Bouncy
 * Castle key parameters. Signing and verifying go through SM2Signer with SM3 and a fixed user ID,
 * and encryption and decryption go through SM2Engine in C1C3C2 mode. encrypt drops the leading
 * 0x04 byte of its output and decrypt adds it back, so the two methods mirror each other. Only
 * encrypt wraps its CryptoException, as an SMCryptKYException with E10200; the other methods let
 * theirs propagate.
 */
package com.meldenix.channel.crypto.asymmetric;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 on sm2p256v1 (GB/T 32918): signature with SM3 and user ID 1234567812345678, raw r||s
 * (64 bytes); public-key encryption with ciphertext C1||C3||C2 (GB/T 32918.4-2016), where
 * encrypt returns C1 without its 04 prefix and decrypt takes it the same way. Keys are hex: the
 * private key d, the public key's X and Y.
 */
public class SM2Algorithm {
    /**
     * Package-visible so that SM2KeyGenerator creates keys on this same curve.
     */
    static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    /**
     * The ID is hashed into each signature, so signer and verifier must use the same ID, or
     * verification fails.
     */
    private static final byte[] USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private SM2Algorithm() {
    }

    public static byte[] simpleSignWithSM3(byte[] data, String privateKey) throws CryptoException {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        // The random source gives each signature a fresh nonce, so signing the same data twice
        // gives different 64-byte results that both verify.
        signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey(privateKey), new SecureRandom()), USER_ID));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public static boolean simpleVerifyWithSM3(byte[] data, byte[] signature, String publicKeyX, String publicKeyY)
            throws IOException {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        // Verification uses the same ID and digest as signing, and it returns false when the
        // signature does not match.
        signer.init(false, new ParametersWithID(publicKey(publicKeyX, publicKeyY), USER_ID));
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }

    public static byte[] encrypt(String publicKeyX, String publicKeyY, byte[] data) throws SMCryptException {
        SM2Engine engine = new SM2Engine(new SM3Digest(), SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(publicKeyX, publicKeyY), new SecureRandom()));
        byte[] cipher;
        try {
            // The engine output starts with C1 in its 0x04-prefixed form.
            cipher = engine.processBlock(data, 0, data.length);
        } catch (CryptoException e) {
            throw new SMCryptKYException(ErrorCode.E10200, e);
        }
        // For example, a 10-byte plaintext gives 65 + 32 + 10 = 107 bytes from the engine, and 106
        // bytes are returned after the first byte is dropped.
        byte[] withoutPrefix = new byte[cipher.length - 1];
        System.arraycopy(cipher, 1, withoutPrefix, 0, withoutPrefix.length);
        return withoutPrefix;
    }

    public static byte[] decrypt(String privateKey, byte[] data) throws CryptoException {
        // Puts back the 0x04 byte that encrypt removed, so a 106-byte input becomes 107 bytes for
        // the engine. Input that still has its own prefix would end up with two prefix bytes.
        byte[] cipher = new byte[data.length + 1];
        cipher[0] = 0x04;
        System.arraycopy(data, 0, cipher, 1, data.length);
        SM2Engine engine = new SM2Engine(new SM3Digest(), SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(privateKey));
        return engine.processBlock(cipher, 0, cipher.length);
    }

    private static ECPrivateKeyParameters privateKey(String hex) {
        // The hex string is read as a positive number in base 16, and a non-hex character throws
        // NumberFormatException.
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), DOMAIN);
    }

    private static ECPublicKeyParameters publicKey(String x, String y) {
        // X and Y are read from hex as the affine coordinates of the public point.
        return new ECPublicKeyParameters(
                DOMAIN.getCurve().createPoint(new BigInteger(x, 16), new BigInteger(y, 16)), DOMAIN);
    }
}
