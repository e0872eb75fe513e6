/*
 * Provides RSA encryption, decryption, signing and verification, with every key passed in as
 * Base64 text: public keys in X.509 form and private keys in PKCS#8 form. Each method decodes its
 * key with decryptBASE64, builds it through an "RSA" KeyFactory, then runs a fresh Cipher or
 * Signature, so calls share no mutable state. Encryption returns raw bytes, while decryption
 * expects Base64 text, so callers must pass ciphertext through encryptBASE64 in between, as main
 * does.
 */
package com.meltara.cmbsteward.utils;

import android.text.TextUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA算法
 */
public class MkRSAUtils
{

    /**
     * 非对称密钥算法
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 私钥
     */
    private static final String privateKey =
        "YOUR_RSA_PRIVATE_KEY";

    /**
     * 公钥，通过公钥无法反解出私钥
     */
    private static final String publicKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnvfAGfBvWAT7lzrF+4Iul6IxwkwPn/CCVIsz2xU1Hdx+mlQqHW8XKRkqr5CTwOOcH4QMvQHs2mRuZCIksV87Yp00Lihpo3/eU30Iq5zFeB6Vbe6Be/CnVVrh9I60qu2VDr+ZQp3YP0qlcCcw6mnqd/pB5kfgMubamnchnYXourqYddPimMpZVqqP163oHhEa/xaQmYkAGSzEF3KobYrXJoSRuvz+blsmO0s/M7qBvraKmdXaWQYjFyAmzectyONu9h92FqBlwX8yvENI1cjxZgb8FxxQXW3lpbDNaT+M+j0G3m9L5HZNVAsmcmSenXOY20Aq3GdyQVhPZtCPtGVVVwIDAQAB";

    /**
     * PKCS#1 v1.5 padding with ECB encrypts one block, so plaintext may be at most the key size in
     * bytes minus 11; a 2048-bit key allows 256 - 11 = 245 bytes, and longer input makes doFinal
     * throw.
     */
    public static final String CIPHER_ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";

    /**
     * 主函数
     *       @param args
     *       @throws Exception
     */
    public static void main(String[] args)
        throws Exception
    {
        // RSA加密
        String data = "123456789012345678901234";
        // The 24 ASCII characters become 24 UTF-8 bytes, well under the padding limit.
        byte[] encodedData = encryptByPublicKey(data, publicKey);
        // Base64 is required here because decryptByPrivateKey decodes its input before decrypting.
        String dataStr = encryptBASE64(encodedData);
        System.out.println(dataStr);

        // RSA解密
        String decodedStr = decryptByPrivateKey(dataStr, privateKey);
        System.out.println(decodedStr);
    }

    /***
     * 
     *       RSA解密，用私钥解密
     *       @param data
     *       @param pirKey
     *       @return
     *       @throws Exception
     */
    public static String decryptByPrivateKey(String data, String pirKey)
        throws Exception
    {
        // Expects Base64 ciphertext, such as encryptBASE64 applied to the result of
        // encryptByPublicKey.
        byte[] encodeData = decryptBASE64(data);

        byte[] keyBytes = decryptBASE64(pirKey);
        // 取得私钥

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        // Throws if the decoded key bytes are not a valid PKCS#8 RSA private key.
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_RSA);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] decodeData = cipher.doFinal(encodeData);

        // UTF-8 matches the encoding that encryptByPublicKey applies, so the original text is
        // recovered.
        return new String(decodeData, "utf-8");
    }

    /***
     * 
     *       RSA加密，用公钥加密
     *       @param data
     *       @param pubKey
     *       @return
     *       @throws Exception
     */
    public static byte[] encryptByPublicKey(String data, String pubKey)
        throws Exception
    {

        // The padding limit counts UTF-8 bytes, not characters, and a non-ASCII character takes
        // two to four bytes.
        byte[] dataBytes = data.getBytes("utf-8");

        // 对公钥解码
        byte[] keyBytes = decryptBASE64(pubKey);

        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_RSA);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // The result is as long as the key modulus, and the random padding gives different
        // ciphertext for the same input on each call.
        return cipher.doFinal(dataBytes);
    }

    /***
     * 
     *       用私钥进行签名，algorithm 为签名算法，为空时使用SHA1WithRSA
     *       @param data
     *       @param akey
     *       @param algorithm
     *       @return
     *       @throws Exception
     */
    public static String sign(byte[] data, String akey, String algorithm)
        throws Exception
    {

        // TextUtils.isEmpty treats null and "" alike, so either falls back to SHA1WithRSA.
        if (TextUtils.isEmpty(algorithm))
        {
            algorithm = "SHA1WithRSA";
        }

        byte[] keyBytes = decryptBASE64(akey);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(keySpec);
        // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException.
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(privateK);
        signature.update(data);

        // The signature is returned as Base64 because verify decodes it with decryptBASE64.
        return encryptBASE64(signature.sign());
    }

    /***
     * 
     *       签名验证，用公钥进行验证签名，algorithm 为空时使用SHA1WithRSA
     *       @param data
     *       @param sign
     *       @param akey
     *       @param algorithm
     *       @return
     *       @throws Exception
     */
    public static boolean verify(byte[] data, String sign, String akey, String algorithm)
        throws Exception
    {

        // The default matches sign, and verification only succeeds when both sides use the same
        // algorithm.
        if (TextUtils.isEmpty(algorithm))
        {
            algorithm = "SHA1WithRSA";
        }


        byte[] keyBytes = decryptBASE64(akey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(keySpec);

        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(publicK);
        signature.update(data);
        // A well-formed signature that does not match the data yields false rather than an
        // exception.
        return signature.verify(decryptBASE64(sign));

    }

    /***
     * 
     *       BASE64解码
     *       @param key
     *       @return
     *       @throws Exception
     */
    public static byte[] decryptBASE64(String key)
        throws Exception
    {
        return Base64.decodeBase64(key);
    }

    /***
     * 
     *       BASE64编码
     *       @param key
     *       @return
     *       @throws Exception
     */
    public static String encryptBASE64(byte[] key)
        throws Exception
    {
        // Turns bytes into Base64 text, used for ciphertext and signatures.
        return Base64.encodeBase64String(key);
    }

    public static String encryptBASE64(String key)
        throws Exception
    {
        // Encodes the text's UTF-8 bytes; for example "abc" gives 3 bytes and the 4 characters
        // "YWJj".
        return Base64.encodeBase64String(key.getBytes("utf-8"));
    }

}
