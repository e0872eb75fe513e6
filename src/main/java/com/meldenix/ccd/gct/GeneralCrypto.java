package com.meldenix.ccd.gct;

import com.meldenix.ccd.gct.internal.CryptoEnum;
import com.meldenix.ccd.gct.internal.CryptoProvider;
import com.meldenix.ccd.gct.internal.CryptoProviderEnum;
import com.meldenix.ccd.gct.internal.GeneralCryptoFactory;
import com.meldenix.ccd.gct.sm.ky.KyCryptoProvider;
import com.meldenix.channel.SMCryptException;

import java.util.Map;

/**
 * Static facade. Every method checks that a provider is set, then forwards its arguments unchanged
 * to the single shared CryptoProvider. Nothing is encoded, padded or validated at this level.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GeneralCrypto {

    // Created eagerly when the class loads, so the null checks below only trip if
    // setCryptoProvider stores null.
    private static CryptoProvider cryptoProvider = new KyCryptoProvider();

    // The class is used only through its static methods.
    private GeneralCrypto() {
    }

    /**
     * set cryptoProvider
     *
     * @param cpe CryptoProviderEnum
     */
    private static void setCryptoProvider(CryptoProviderEnum cpe) {
        // The field is static, so this replaces the provider for every later caller. If the
        // factory yields null, each method then throws with code -9001.
        cryptoProvider = GeneralCryptoFactory.createCryptoProvider(cpe);
    }

    /**
     * symmetric encrypt
     *
     * @param content plain text to encrypt, null if ecbAlgorithm is defined as ECB
     * @param key     symmetric key in base64, not null
     * @param iv      initial vector in base64, null if ecbAlgorithm is defined as ECB
     * @param algo    aes/sm4 in ecb/cbc/cfb/ofb/ctr mode
     * @return cipher text in base64
     * @throws SMCryptException basic crypt exception
     */
    public static String symmetricEncrypt(String content, String key, String iv, CryptoEnum algo) throws SMCryptException {
        // -9001 is the one code this class uses for a missing provider. The String and byte[]
        // overloads share names, so a call whose text arguments are all bare null is ambiguous and
        // needs a cast to choose.
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.symmetricEncrypt(content, key, iv, algo);
    }

    /**
     * symmetric decrypt
     *
     * @param content cipher text in base64, not null
     * @param key     symmetric key in base64, not null
     * @param iv      initial vector in base64, null if ecbAlgorithm is defined as ECB
     * @param algo    aes/sm4 in ecb/cbc/cfb/ofb/ctr mode
     * @return Decrypted plaintext
     * @throws SMCryptException basic crypt exception
     */
    public static String symmetricDecrypt(String content, String key, String iv, CryptoEnum algo) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // Decryption needs the same key, iv and algo that produced the cipher text; the arguments
        // are forwarded as given.
        return cryptoProvider.symmetricDecrypt(content, key, iv, algo);
    }

    /**
     * symmetric encrypt
     *
     * @param content byte array of plain text to encrypt, not null
     * @param key     byte array of symmetric key, not null
     * @param iv      byte array of initial vector, not null
     * @param algo    cipher algorithm
     * @return byte array of cipher text
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] symmetricEncrypt(byte[] content, byte[] key, byte[] iv, CryptoEnum algo) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The byte[] overload passes raw arrays straight to the provider, with no base64 step
        // here.
        return cryptoProvider.symmetricEncrypt(content, key, iv, algo);
    }

    /**
     * symmetric decrypt
     *
     * @param content byte array of cipher text, not null
     * @param key     byte array symmetric key, not null
     * @param iv      byte array of initial vector, not null
     * @param algo    cipher algorithm
     * @return byte array of plain text
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] symmetricDecrypt(byte[] content, byte[] key, byte[] iv, CryptoEnum algo) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.symmetricDecrypt(content, key, iv, algo);
    }


    /**
     * asymmetric encrypt
     *
     * @param content plain text to encrypt
     * @param key     public key of receiver in base64
     * @return cipher text in base64
     * @throws SMCryptException basic crypt exception
     */
    public static String asymmetricEncrypt(String content, String key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // Cipher text made with the receiver's public key can only be reversed by the matching
        // private key in asymmetricDecrypt.
        return cryptoProvider.asymmetricEncrypt(content, key);
    }

    /**
     * asymmetric decrypt
     *
     * @param content cipher text in base64
     * @param key     private key of receiver in base64
     * @return Decrypted plaintext
     * @throws SMCryptException basic crypt exception
     */
    public static String asymmetricDecrypt(String content, String key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.asymmetricDecrypt(content, key);
    }

    /**
     * asymmetric encrypt
     *
     * @param content byte array of plain text to encrypt, not null
     * @param key     byte array of public key of receiver, not null
     * @return byte array of cipher text
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] asymmetricEncrypt(byte[] content, byte[] key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.asymmetricEncrypt(content, key);
    }

    /**
     * asymmetric decrypt
     *
     * @param content byte array of cipher text, not null
     * @param key     byte array of private key of receiver, not null
     * @return byte array of plain text
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] asymmetricDecrypt(byte[] content, byte[] key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.asymmetricDecrypt(content, key);
    }

    /**
     * sign
     *
     * @param content plain text to sign
     * @param key     private key of sender in base64
     * @return signature in base64
     * @throws SMCryptException basic crypt exception
     */
    public static String sign(String content, String key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.sign(content, key);
    }

    /**
     * sign with raw hash algorithm
     *
     * @param content plain text to sign
     * @param key     private key of sender in base64
     * @return signature in base64
     * @throws SMCryptException basic crypt exception
     */
    public static String signRaw(String content, String key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.signRaw(content, key);
    }

    /**
     * verify sign
     *
     * @param content plain text to sign
     * @param key     public key of sender in base64
     * @param sign    sign text in base64
     * @return verification result
     * @throws SMCryptException basic crypt exception
     */
    public static int verifySign(String content, String key, String sign) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The int result is returned unchanged and its meaning is set by the provider, so compare
        // it with the provider's success value rather than treating it as a boolean.
        return cryptoProvider.verifySign(content, key, sign);
    }

    /**
     * sign
     *
     * @param content byte array of plain text to sign, not null
     * @param key     byte array of private key of sender, not null
     * @return byte array of signature
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] sign(byte[] content, byte[] key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.sign(content, key);
    }

    /**
     * sign with raw hash algorithm
     *
     * @param content byte array of plain text to sign, not null
     * @param key     byte array of private key of sender, not null
     * @return byte array of signature
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] signRaw(byte[] content, byte[] key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.signRaw(content, key);
    }

    /**
     * verify sign
     *
     * @param content byte array of plain text of sign, not null
     * @param key     byte array of public key of sender, not null
     * @param sign    byte array of signature, not null
     * @return verification result
     * @throws SMCryptException basic crypt exception
     */
    public static int verifySign(byte[] content, byte[] key, byte[] sign) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.verifySign(content, key, sign);
    }

    /**
     * generate asymmetric key pair
     *
     * @return Key pair, in bytes array.
     * @throws SMCryptException basic crypt exception
     */
    public static Map<String, byte[]> genAsymmetricKey() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The map keys are chosen by the provider; this class adds none.
        return cryptoProvider.genAsymmetricKey();
    }

    /**
     * generate asymmetric key pair
     *
     * @return Key pair, in string.
     * @throws SMCryptException basic crypt exception
     */
    public static Map<String, String> genAsymmetricKeyStr() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genAsymmetricKeyStr();
    }

    /**
     * generate symmetric key
     *
     * @return symmetric key, byte array.
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genSymmetricKey() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genSymmetricKey();
    }

    /**
     * generate symmetric key
     *
     * @return symmetric key, string.
     * @throws SMCryptException basic crypt exception
     */
    public static String genSymmetricKeyStr() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genSymmetricKeyStr();
    }

    /**
     * generate symmetric IV
     *
     * @return IV generation result in byte array.
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genIv() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genIv();
    }

    /**
     * generate symmetric IV
     *
     * @return IV generation result in string.
     * @throws SMCryptException basic crypt exception
     */
    public static String genIvStr() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genIvStr();
    }

    /**
     * generate hmac key
     *
     * @return hmac key in byte array
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genHMacKey() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The public name genHMacKey forwards to the provider's genHmacKey; the casing differs
        // between the two layers.
        return cryptoProvider.genHmacKey();
    }

    /**
     * generate hmac key
     *
     * @return hmac key in string
     * @throws SMCryptException basic crypt exception
     */
    public static String genHMacKeyStr() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genHmacKeyStr();
    }

    /**
     * gen digest value for text content
     *
     * @param content text content
     * @return digest value as string
     * @throws SMCryptException basic crypt exception
     */
    public static String genDigestStr(String content) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // Forwards to the provider's String overload of genDigest.
        return cryptoProvider.genDigest(content);
    }

    /**
     * gen digest value for byte array, return digest value in byte array
     *
     * @param content byte array of content
     * @return digest value in byte array
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genDigest(byte[] content) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genDigest(content);
    }

    /**
     * gen digest value for file
     *
     * @param filePath file path
     * @return digest value in byte array
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genFileDigest(String filePath) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The path is passed through as given; opening and reading the file happen in the
        // provider.
        return cryptoProvider.genFileDigest(filePath);
    }

    /**
     * generate hmac for text
     *
     * @param source source to signature
     * @param key    hmac key
     * @return hmac signature
     * @throws SMCryptException basic crypt exception
     */
    public static String genHmacStr(String source, String key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The public name genHmacStr forwards to the provider's genHMac.
        return cryptoProvider.genHMac(source, key);
    }

    /**
     * generate hmac for byte array
     *
     * @param source source to signature
     * @param key    hmac key
     * @return hmac signature, byte array
     * @throws SMCryptException basic crypt exception
     */
    public static byte[] genHmac(byte[] source, byte[] key) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        return cryptoProvider.genHMac(source, key);
    }

    /**
     * generate client/server random for key exchanging
     *
     * @return map include keyId, pubic random etc
     * @throws SMCryptException basic crypt exception
     */
    public static Map<String, byte[]> genKeyExchangeRandom() throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The provider's map is returned unchanged.
        return cryptoProvider.genKeyExchangeRandom();
    }

    /**
     * calculate session key in key exchange phase for server
     *
     * @param clientRandom       byte array of the other side public random
     * @param serverPriKey       private key of server
     * @param clientAES          shared key
     * @param masterSharedEncKey byte array of shared encrypt key
     * @param platformPubKey     byte array of public key of platform
     * @param platformRandom     byte array of platform random
     * @param expiredTime        session key expired time
     * @return session key
     * @throws SMCryptException basic crypt exception
     */
    public static Map<String, byte[]> calculateServerKey(byte[] clientRandom, byte[] serverPriKey, byte[] clientAES,
                                                         byte[] masterSharedEncKey, byte[] platformPubKey, byte[] platformRandom, int expiredTime) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // All seven arguments are forwarded in declared order. A swapped pair of byte[] arguments
        // still compiles, so follow the parameter order exactly. expiredTime is not range-checked
        // here.
        return cryptoProvider.calculateServerKey(clientRandom, serverPriKey, clientAES, masterSharedEncKey, platformPubKey, platformRandom, expiredTime);
    }

    /**
     * calculate session key in key exchange phase for client
     *
     * @param platformPubKey     byte array of public key of platform
     * @param clientPubKey       public key of client
     * @param latestClientRandom random for the latest session Key exchange
     * @param clientPriKey       private key of client
     * @param clientAESKey       last shared key
     * @param masterSharedKey    byte array of shared master key
     * @param serverPubKey       public key of remote
     * @param serverRandom       public random of remote
     * @param serverEncKey       encrypted key of remote
     * @param expiredTime        session key expired time
     * @return session key
     */
    public static Map<String, byte[]> calculateClientKey(byte[] platformPubKey, byte[] clientPubKey, byte[] latestClientRandom, byte[] clientPriKey, byte[] clientAESKey,
                                                         byte[] masterSharedKey, byte[] serverPubKey, byte[] serverRandom, byte[] serverEncKey, int expiredTime) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // Nine of the ten parameters are byte[], so the compiler cannot catch a swapped pair.
        // Match the declared order exactly.
        return cryptoProvider.calculateClientKey(platformPubKey, clientPubKey, latestClientRandom, clientPriKey, clientAESKey, masterSharedKey, serverPubKey, serverRandom, serverEncKey, expiredTime);
    }

    /**
     * verify session key in key exchange phase for client
     *
     * @param platformPubKey     byte array of public key of platform
     * @param latestClientRandom random for the latest session Key exchange
     * @param clientPriKey       private key of client
     * @param ClientAESkey       shared key of client
     * @param serverPubKey       public key of remote
     * @param serverAESkey       shared key of remote
     * @param confirmKey4Client  confirm key for client
     * @param additionalClient   additional content from platform
     * @return verification result
     */
    public static int confirmServerKey(byte[] platformPubKey, byte[] latestClientRandom, byte[] clientPriKey, byte[] ClientAESkey,
                                       byte[] serverPubKey, byte[] serverAESkey, byte[] confirmKey4Client, byte[] additionalClient) throws SMCryptException {
        if (cryptoProvider == null) {
            throw new SMCryptException(-9001, "CryptoProvider cannot be NULL");
        }
        // The provider's int verification result is returned without being interpreted.
        return cryptoProvider.confirmServerKey(platformPubKey, latestClientRandom, clientPriKey, ClientAESkey, serverPubKey, serverAESkey, confirmKey4Client, additionalClient);
    }

}
