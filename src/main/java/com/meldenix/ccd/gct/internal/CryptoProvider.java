package com.meldenix.ccd.gct.internal;

import com.meldenix.channel.SMCryptException;

import java.util.Map;

/**
 * 提供加密、解密、密钥生成等功能
 *
 */
public interface CryptoProvider {
    /**
     * 生成密钥
     *
     * @return 密钥
     * @throws SMCryptException 加解密异常
     */
    String genSymmetricKeyStr() throws SMCryptException;

    /**
     * 生成密钥
     *
     * @return 密钥
     * @throws SMCryptException 加解密异常
     */
    byte[] genSymmetricKey() throws SMCryptException;

    /**
     * 生成初始向量
     *
     * @return 初始向量
     * @throws SMCryptException 加解密异常
     */
    String genIvStr() throws SMCryptException;

    /**
     * 生成初始向量
     *
     * @return 初始向量
     * @throws SMCryptException 加解密异常
     */
    byte[] genIv() throws SMCryptException;

    /**
     * 生成HMac密钥
     *
     * @return HMac密钥
     */
    String genHmacKeyStr() throws SMCryptException;

    /**
     * 生成HMac密钥
     *
     * @return HMac密钥
     */
    byte[] genHmacKey() throws SMCryptException;

    /**
     * 对称加密 String
     *
     * @param data      待加密数据
     * @param key       加密密钥
     * @param iv        初始向量
     * @param cryptType 加密模式
     * @return 加密结果
     * @throws SMCryptException 加解密异常
     */
    String symmetricEncrypt(String data, String key, String iv, CryptoEnum cryptType) throws SMCryptException;

    /**
     * 对称加密 byte[]
     *
     * @param data      待加密数据
     * @param key       加密密钥
     * @param iv        初始向量
     * @param cryptType 加密模式
     * @return 加密结果
     * @throws SMCryptException 加解密异常
     */
    byte[] symmetricEncrypt(byte[] data, byte[] key, byte[] iv, CryptoEnum cryptType) throws SMCryptException;

    /**
     * 对称解密 String
     *
     * @param data      待解密数据
     * @param key       加密密钥
     * @param iv        初始向量
     * @param cryptType 加密模式
     * @return 解密结果
     * @throws SMCryptException 加解密异常
     */
    String symmetricDecrypt(String data, String key, String iv, CryptoEnum cryptType) throws SMCryptException;

    /**
     * 对称解密 byte[]
     *
     * @param data      待解密数据
     * @param key       加密密钥
     * @param iv        初始向量
     * @param cryptType 加密模式
     * @return 解密结果
     * @throws SMCryptException 加解密异常
     */
    byte[] symmetricDecrypt(byte[] data, byte[] key, byte[] iv, CryptoEnum cryptType) throws SMCryptException;

    /**
     * 非对称加密
     *
     * @param data      待加密数据
     * @param publicKey 公钥
     * @return 加密结果
     * @throws SMCryptException 非对称加密异常
     */
    String asymmetricEncrypt(String data, String publicKey) throws SMCryptException;

    /**
     * 非对称加密
     *
     * @param data      待加密数据
     * @param publicKey 公钥
     * @return 加密结果
     * @throws SMCryptException 非对称加密异常
     */
    byte[] asymmetricEncrypt(byte[] data, byte[] publicKey) throws SMCryptException;

    /**
     * 非对称解密
     *
     * @param data       解密数据
     * @param privateKey 私钥
     * @return 解密结果
     * @throws SMCryptException 非对称解密异常
     */
    String asymmetricDecrypt(String data, String privateKey) throws SMCryptException;

    /**
     * 非对称解密
     *
     * @param data       解密数据
     * @param privateKey 私钥
     * @return 解密结果
     * @throws SMCryptException 非对称解密异常
     */
    byte[] asymmetricDecrypt(byte[] data, byte[] privateKey) throws SMCryptException;

    /**
     * 验签
     *
     * @param msg       签名的原文
     * @param signature 签名signature
     * @param publicKey 公钥用于验签的原文
     * @return 验签结果
     * @throws SMCryptException 验签异常
     */
    int verifySign(String msg, String signature, String publicKey) throws SMCryptException;

    /**
     * 验签
     *
     * @param msg       签名的原文
     * @param signature 签名signature
     * @param publicKey 公钥用于验签的原文
     * @return 验签结果
     * @throws SMCryptException 验签异常
     */
    int verifySign(byte[] msg, byte[] signature, byte[] publicKey) throws SMCryptException;

    /**
     * 签名
     *
     * @param msg        待签名的原文
     * @param privateKey 私钥用于签名的私钥
     * @return 签名结果
     */
    String sign(String msg, String privateKey) throws SMCryptException;

    /**
     * 签名
     *
     * @param msg        待签名的原文
     * @param privateKey 私钥用于签名的私钥
     * @return 签名结果
     */
    byte[] sign(byte[] msg, byte[] privateKey) throws SMCryptException;

    /**
     * 签名原始结果
     *
     * @param msg        待签名的原文
     * @param privateKey 私钥用于签名的私钥
     * @return 签名结果
     */
    String signRaw(String msg, String privateKey) throws SMCryptException;

    /**
     * 签名原始结果
     *
     * @param msg        待签名的原文
     * @param privateKey 私钥用于签名的私钥
     * @return 签名结果
     */
    byte[] signRaw(byte[] msg, byte[] privateKey) throws SMCryptException;

    /**
     * 生成公私钥对
     *
     * @return 公私钥对
     * @throws SMCryptException 私钥生成异常
     */
    Map<String, byte[]> genAsymmetricKey() throws SMCryptException;

    /**
     * 生成公私钥对
     *
     * @return 公私钥对，键为publickey和privatekey
     * @throws SMCryptException 私钥生成异常
     */
    Map<String, String> genAsymmetricKeyStr() throws SMCryptException;

    /**
     * 杂凑运算
     *
     * @param msg 原文
     * @return digest
     * @throws SMCryptException Digest异常
     */
    String genDigest(String msg) throws SMCryptException;

    /**
     * 杂凑运算
     *
     * @param msg 原文
     * @return digest
     * @throws SMCryptException Digest异常
     */
    byte[] genDigest(byte[] msg) throws SMCryptException;

    /**
     * 文件杂凑运算
     *
     * @param path 文件路径
     * @return digest
     * @throws SMCryptException 文件digest异常
     */
    byte[] genFileDigest(String path) throws SMCryptException;

    /**
     * hmac算法
     *
     * @param data 原文
     * @param key  密钥
     * @return hmac
     * @throws SMCryptException hmac算法异常
     */
    String genHMac(String data, String key) throws SMCryptException;

    /**
     * hmac算法
     *
     * @param data 原文
     * @param key  密钥
     * @return hmac
     * @throws SMCryptException hmac算法异常
     */
    byte[] genHMac(byte[] data, byte[] key) throws SMCryptException;

    /**
     * 生成随机数
     *
     * @return 随机数
     * @throws SMCryptException key_exchange异常
     */
    Map<String, byte[]> genKeyExchangeRandom() throws SMCryptException;

    /**
     * 服务端计算密钥
     *
     * @param IDA         节点A
     * @param IDB         节点B
     * @param PublicKeyA  公钥A
     * @param PublicKeyB  公钥B
     * @param RandomPointA 随机数A
     * @param RandomPointB 随机数B
     * @param klen        密钥长度
     * @return 对称密钥
     * @throws SMCryptException 服务端计算随机数异常
     */
    Map<String, byte[]> calculateServerKey(byte[] IDA, byte[] IDB, byte[] PublicKeyA, byte[] PublicKeyB,
                                           byte[] RandomPointA, byte[] RandomPointB, int klen) throws SMCryptException;

    /**
     * 客户端计算密钥
     *
     * @param IDA              节点A
     * @param IDB              节点B
     * @param PrivateKeyA      私钥A
     * @param PublicKeyA       公钥A
     * @param PublicKeyB       公钥B
     * @param Random           随机数r
     * @param RandomPoint      随机数rA
     * @param RandomPoint_Peer 随机数pB
     * @param RPublicKey_Peer  公钥pB
     * @param klen             密钥长度
     * @return 对称密钥
     * @throws SMCryptException 客户端计算密钥异常
     */
    Map<String, byte[]> calculateClientKey(byte[] IDA, byte[] IDB, byte[] PrivateKeyA, byte[] PublicKeyA,
                                           byte[] PublicKeyB, byte[] Random, byte[] RandomPoint, byte[] RandomPoint_Peer,
                                           byte[] RPublicKey_Peer, int klen) throws SMCryptException;

    /**
     * 客户端验证密钥
     *
     * @param IDA     节点A
     * @param IDB     节点B
     * @param RPointA 随机数A
     * @param RPointB 随机数B
     * @param hash1A  hash1A
     * @param hash2A  hash2A
     * @param RvA     随机数
     * @param RvB     随机数
     * @return 验证结果
     * @throws SMCryptException 客户端验证密钥异常
     */
    int confirmServerKey(byte[] IDA, byte[] IDB, byte[] RPointA, byte[] RPointB, byte[] hash1A, byte[] hash2A, byte[] RvA,
                         byte[] RvB) throws SMCryptException;
}
