package com.meldenix.ccd.gct.sm.ky;

import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.api.SM2;
import com.meldenix.channel.api.SM3;
import com.meldenix.channel.api.SM4;

import java.util.Hashtable;
import java.util.Map;

/**
 * 快加解密调用类
 *
 */
class KySm {
    /**
     * All three come from the library's getInstance calls in the constructor. This class only
     * forwards calls to them.
     */
    private SM2 sm2;
    private SM3 sm3;
    private SM4 sm4;

    KySm() {
        sm2 = SM2.getInstance();
        sm3 = SM3.getInstance();
        sm4 = SM4.getInstance();
    }

    /**
     * 秘钥对
     *
     * @return 秘钥对
     * @throws SMCryptException 非对称加密失败异常
     */
    Map<String, byte[]> CMBSM2KeyGen() throws SMCryptException {
        return sm2.CMBSM2KeyGen();
    }


    /**
     * 数字签名 asn1
     *
     * @param msg        签名信息
     * @param privateKey 私钥
     * @return 签名
     * @throws SMCryptException 非对称加密失败异常
     */
    byte[] CMBSM2SignWithSM3ASN1(byte[] msg, byte[] privateKey) throws SMCryptException {
        // The library takes the key before the message, while this class takes the message first.
        // Every forwarding method here swaps the order, so a change to one signature must keep the
        // swap.
        return sm2.CMBSM2SignWithSM3ASN1(privateKey, msg);
    }


    /**
     * 数字签名 raw
     *
     * @param msg        签名信息
     * @param privateKey 私钥
     * @return 签名
     * @throws SMCryptException 非对称加密失败异常
     */
    byte[] CMBSM2SignWithSM3(byte[] msg, byte[] privateKey) throws SMCryptException {
        // Key first, as in the ASN.1 variant.
        return sm2.CMBSM2SignWithSM3(privateKey, msg);
    }


    /**
     * 验证数字签名 asn1
     *
     * @param msg       签名信息
     * @param signature 签名
     * @param publicKey 公钥
     * @return 签名验证
     * @throws SMCryptException 非对称加密失败异常
     */
    int CMBSM2VerifyWithSM3ASN1(byte[] msg, byte[] signature, byte[] publicKey) throws SMCryptException {
        // Library order is public key, message, then signature.
        return sm2.CMBSM2VerifyWithSM3ASN1(publicKey, msg, signature);
    }

    /**
     * SM2公钥加密
     *
     * @param data      被加密数据
     * @param publicKey 公钥
     * @return SM2密文
     * @throws SMCryptException 非对称加密失败异常
     */
    byte[] CMBSM2Encrypt(byte[] data, byte[] publicKey) throws SMCryptException {
        // Library order is public key, then data.
        return sm2.CMBSM2Encrypt(publicKey, data);
    }

    /**
     * SM2私钥解密
     *
     * @param data       加密数据
     * @param privateKey 私钥
     * @return SM2明文
     * @throws SMCryptException 非对称解密失败异常
     */
    byte[] CMBSM2Decrypt(byte[] data, byte[] privateKey) throws SMCryptException {
        // Library order is private key, then data.
        return sm2.CMBSM2Decrypt(privateKey, data);
    }


    /**
     * exchange
     * a1
     *
     * @return 随机数
     * @throws SMCryptException 密钥协商a1异常
     */
    Map<String, byte[]> genKeyExchangeRandom() throws SMCryptException {

        // The raw Hashtable cast makes the result assignable to Map<String, byte[]> with no check
        // of key or value types. A result that is not a Hashtable throws ClassCastException here.
        return (Hashtable) sm2.CMBSM2Exchange_a1();
    }

    /**
     * exchange
     * b2
     *
     * @param IDA         节点A
     * @param IDB         节点B
     * @param PublicKeyA  公钥A
     * @param PublicKeyB  公钥B
     * @param RandomPointA 随机数A
     * @param RandomPointB 随机数B
     * @param klen        密钥长度
     * @return 密钥
     * @throws SMCryptException 密钥协商b2异常
     */

    Map<String, byte[]> calculateServerKey(byte[] IDA, byte[] IDB, byte[] PublicKeyA, byte[] PublicKeyB,
                                           byte[] RandomPointA, byte[] RandomPointB, int klen) throws SMCryptException {

        // Same unchecked Hashtable cast as in step a1. Arguments pass in the order received.
        return (Hashtable) sm2.CMBSM2Exchange_b2(IDA, IDB, PublicKeyA, PublicKeyB, RandomPointA, RandomPointB, klen);
    }

    /**
     * exchange
     * a3
     *
     * @param IDA              节点A
     * @param IDB              节点B
     * @param PrivateKeyA      私钥A
     * @param PublicKeyA       公钥A
     * @param PublicKeyB       公钥B
     * @param Random           随机数
     * @param RandomPoint      随机数A
     * @param RandomPoint_Peer 随机数B
     * @param RPublicKey_Peer  公钥B
     * @param klen             密钥长度
     * @return 密钥
     * @throws SMCryptException 密钥协商a3异常
     */
    Map<String, byte[]> calculateClientKey(byte[] IDA, byte[] IDB, byte[] PrivateKeyA,
                                           byte[] PublicKeyA, byte[] PublicKeyB, byte[] Random,
                                           byte[] RandomPoint, byte[] RandomPoint_Peer,
                                           byte[] RPublicKey_Peer, int klen) throws SMCryptException {

        // Same unchecked Hashtable cast. The ten arguments keep the caller's order, so it must
        // match the library's parameter order.
        return (Hashtable) sm2.CMBSM2Exchange_a3(IDA, IDB, PrivateKeyA, PublicKeyA, PublicKeyB,
                Random, RandomPoint, RandomPoint_Peer, RPublicKey_Peer, klen);
    }

    /**
     * exchange
     * b4
     *
     * @param IDA     节点A
     * @param IDB     节点B
     * @param RPointA 随机数A
     * @param RPointB 随机数B
     * @param hash1A  hash1A
     * @param hash2A  hash2A
     * @param RvA     随机数A
     * @param RvB     随机数B
     * @return 结果
     * @throws SMCryptException 密钥协商b4异常
     */

    int confirmServerKey(byte[] IDA, byte[] IDB, byte[] RPointA, byte[] RPointB, byte[] hash1A,
                         byte[] hash2A, byte[] RvA, byte[] RvB) throws SMCryptException {

        // Returns an int directly, so no cast is needed.
        return sm2.CMBSM2Exchange_b4(IDA, IDB, RPointA, RPointB, hash1A, hash2A, RvA, RvB);
    }


    /**
     * SM3算法
     *
     * @param data 数据
     * @return sm3摘要
     * @throws SMCryptException SM3算法计算异常
     */
    byte[] CMBSM3Digest(byte[] data) throws SMCryptException {
        return sm3.CMBSM3Digest(data);
    }

    /**
     * sm3计算文件摘要
     *
     * @param path 文件路径
     * @return 文件摘要
     * @throws SMCryptException sm3计算文件摘要异常
     */
    byte[] CMBSM3FileDigest(String path) throws SMCryptException {
        return sm3.CMBSM3FileDigest(path);

    }

    /**
     * SM3 HMAC算法
     *
     * @param data 数据
     * @param key  密钥
     * @return SM3 HMAC生成摘要
     * @throws SMCryptException SM3 HMAC算法异常
     */
    byte[] CMBSM3HMAC(byte[] data, byte[] key) throws SMCryptException {
        // The HMAC key goes before the data in the library call.
        return sm3.CMBSM3HMAC(key, data);
    }


    /**
     * SM4数据加密ECB模式
     *
     * @param data 数据
     * @param key  密钥
     * @return 密文密文
     * @throws SMCryptException 对称加密失败异常
     */
    byte[] CMBSM4EncryptWithECB(byte[] data, byte[] key) throws SMCryptException {
        // The library takes the key before the data. Modes with an IV take key, then IV, then
        // data.
        return sm4.CMBSM4EncryptWithECB(key, data);

    }

    /**
     * SM4数据解密ECB模式
     *
     * @param data 数据
     * @param key  密钥
     * @return 明文明文
     * @throws SMCryptException 对称解密失败异常
     */
    byte[] CMBSM4DecryptWithECB(byte[] data, byte[] key) throws SMCryptException {
        return sm4.CMBSM4DecryptWithECB(key, data);
    }

    /**
     * SM4数据加密CBC模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 密文密文
     * @throws SMCryptException 对称加密失败异常
     */
    byte[] CMBSM4EncryptWithCBC(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        // Library order is key, IV, data.
        return sm4.CMBSM4EncryptWithCBC(key, iv, data);
    }

    /**
     * SM4数据解密CBC模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 明文明文
     * @throws SMCryptException 对称解密失败异常
     */
    byte[] CMBSM4DecryptWithCBC(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        return sm4.CMBSM4DecryptWithCBC(key, iv, data);
    }

    /**
     * SM4数据加密CFB模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 密文密文
     * @throws SMCryptException 对称加密失败异常
     */
    byte[] CMBSM4EncryptWithCFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        return sm4.CMBSM4EncryptWithCFB(key, iv, data);
    }

    /**
     * SM4数据解密CFB模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 明文明文
     * @throws SMCryptException 对称解密失败异常
     */
    byte[] CMBSM4DecryptWithCFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        // Same key, IV, data order as CBC.
        return sm4.CMBSM4DecryptWithCFB(key, iv, data);
    }

    /**
     * SM4数据加密OFB模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 密文密文
     * @throws SMCryptException 对称加密失败异常
     */
    byte[] CMBSM4EncryptWithOFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        return sm4.CMBSM4EncryptWithOFB(key, iv, data);
    }

    /**
     * SM4数据解密OFB模式
     *
     * @param data 数据
     * @param key  密钥
     * @param iv   初始向量
     * @return 明文明文
     * @throws SMCryptException 对称解密失败异常
     */
    byte[] CMBSM4DecryptWithOFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        // Same key, IV, data order as CBC.
        return sm4.CMBSM4DecryptWithOFB(key, iv, data);
    }

    /**
     * SM4数据加密CTR模式
     *
     * @param data 数据
     * @param key  密钥
     * @return 密文密文
     * @throws SMCryptException 对称加密失败异常
     */
    byte[] CMBSM4EncryptWithCTR(byte[] data, byte[] key) throws SMCryptException {
        // The library's CTR call takes no IV, only key and data.
        return sm4.CMBSM4EncryptWithCTR(key, data);
    }

    /**
     * SM4数据解密CTR模式
     *
     * @param data 数据
     * @param key  密钥
     * @return 明文明文
     * @throws SMCryptException 对称解密失败异常
     */
    byte[] CMBSM4DecryptWithCTR(byte[] data, byte[] key) throws SMCryptException {
        return sm4.CMBSM4DecryptWithCTR(key, data);
    }
}
