package com.meldenix.channel;

import java.util.Dictionary;
import java.util.Map;

/**
 * The verify and MAC-check methods report a mismatch by returning 0, not by throwing. A caller
 * must test for 1 before treating the data as authentic.
 */
public interface ISMCrypt {

	/**
	 * 功能：签名
	 * 
	 * @param plainText
	 *            原文信息
	 * @param privateKey
	 *            私钥
	 * @throws SMCryptException
	 * @return 数字签名
	 */
	byte[] CMBSM2SignWithSM3(byte[] plainText, byte[] privateKey) throws SMCryptException;

	/**
	 * 功能：ASN.1格式签名
	 * 
	 * @param plainText
	 *            原文信息
	 * @param privateKey
	 *            私钥
	 * @throws SMCryptException
	 * @return 数字签名
	 */
	byte[] CMBSM2SignWithSM3ASN1(byte[] plainText, byte[] privateKey) throws SMCryptException;
	
	/**
	 * 功能：验签（自己hash）
	 * 
	 * @param plainText
	 *            原文信息
	 * @param signature
	 *            签名值
	 * @param publicKey
	 *            公钥
	 * @throws SMCryptException
	 * @return 1 验签成功 0 验签失败
	 */
	int CMBSM2VerifyWithSM3(byte[] plainText, byte[] signature, byte[] publicKey) throws SMCryptException;

	/**
	 * 功能：验签（自己hash）
	 * 
	 * @param plainText
	 *            原文信息
	 * @param signature
	 *            签名值
	 * @param publicKey
	 *            公钥
	 * @throws SMCryptException
	 * @return 1 验签成功 0 验签失败
	 */
	int CMBSM2VerifyWithSM3ASN1(byte[] plainText, byte[] signature, byte[] publicKey) throws SMCryptException;	

	/**
	 * 功能：公钥加密
	 * 
	 * @param plainText
	 *            原文信息
	 * @param publicKey
	 *            公钥
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM2Encrypt(byte[] plainText, byte[] publicKey) throws SMCryptException;

	/**
	 * 功能：私钥解密
	 * 
	 * @param cipherText
	 *            密文
	 * @param privateKey
	 *            私钥
	 * @throws SMCryptException
	 * @return 原文
	 */
	byte[] CMBSM2Decrypt(byte[] cipherText, byte[] privateKey) throws SMCryptException;
	

	/**
	 * 功能：SM4加密/ECB
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM4EncryptWithECB(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4加密/CBC
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始矢量
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM4EncryptWithCBC(byte[] plainText, byte[] key, byte[] iv) throws SMCryptException;

	/**
	 * 功能：SM4加密/CFB
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始矢量
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM4EncryptWithCFB(byte[] plainText, byte[] key, byte[] iv) throws SMCryptException;

	/**
	 * 功能：SM4加密/OFB
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始矢量
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM4EncryptWithOFB(byte[] plainText, byte[] key, byte[] iv) throws SMCryptException;
	
	/**
	 * 功能：SM4加密/CTR
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return 密文
	 */
	byte[] CMBSM4EncryptWithCTR(byte[] plainText, byte[] key) throws SMCryptException;	

	/**
	 * 功能：SM4解密/ECB
	 * 
	 * @param cipherText
	 *            密文信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return 原文
	 */
	byte[] CMBSM4DecryptWithECB(byte[] cipherText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4解密/CBC
	 * 
	 * @param cipherText
	 *            密文信息
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始矢量
	 * @throws SMCryptException
	 * @return 原文
	 */
	byte[] CMBSM4DecryptWithCBC(byte[] cipherText, byte[] key, byte[] iv) throws SMCryptException;

	/**
	 * 功能：SM4解密/OFB
	 * 
	 * @param cipherText
	 *            密文信息
	 * @param key
	 *            密钥
	 * @param iv
	 *            初始矢量
	 * @throws SMCryptException
	 * @return 原文
	 */
	byte[] CMBSM4DecryptWithOFB(byte[] cipherText, byte[] key, byte[] iv) throws SMCryptException;
	
	/**
	 * 功能：SM4解密/CTR
	 * 
	 * @param cipherText
	 *            密文信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return 原文
	 */
	byte[] CMBSM4DecryptWithCTR(byte[] cipherText, byte[] key) throws SMCryptException;


	/**
	 * 功能：SM4生成MAC，方法一
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenMac_1(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成MAC，方法二
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenMac_2(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成MAC，方法三
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenMac_3(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成MAC，方法四
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenMac_4(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成校验POS MAC，方法一
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenPosMac_1(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成校验POS MAC，方法二
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenPosMac_2(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成校验POS MAC，方法三
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenPosMac_3(byte[] plainText, byte[] key) throws SMCryptException;

	/**
	 * 功能：SM4生成校验POS MAC，方法四
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @throws SMCryptException
	 * @return Mac 数据
	 */
	byte[] CMBSM4GenPosMac_4(byte[] plainText, byte[] key) throws SMCryptException;	
	
	
	/**
	 * 功能：SM4校验MAC，方法一
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerMac_1(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验MAC，方法二
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerMac_2(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验MAC，方法三
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerMac_3(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验MAC，方法四
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerMac_4(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验POS MAC，方法一
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerPosMac_1(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验POS MAC，方法二
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerPosMac_2(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验POS MAC，方法三
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerPosMac_3(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;

	/**
	 * 功能：SM4校验POS MAC，方法四
	 * 
	 * @param plainText
	 *            待运算信息
	 * @param key
	 *            密钥
	 * @param mac
	 *            mac值
	 * @return： 1 通过 0 不通过
	 * @throws SMCryptException
	 * 
	 */
	int CMBSM4VerPosMac_4(byte[] plainText, byte[] key, byte[] mac) throws SMCryptException;	


	/**
	 * 功能：SM3 摘要
	 * 
	 * @param plainText
	 *            原文信息
	 * @return Digest 数据
	 * @throws SMCryptException
	 */
	byte[] CMBSM3Digest(byte[] plainText) throws SMCryptException;	

	/**
	 * 功能：SM3 摘要
	 * 
	 * @param file
	 *            文件路径 exp: /data/data/abc.txt
	 * @return Digest 数据
	 * @throws SMCryptException
	 */
	byte[] CMBSM3FileDigest(String file) throws SMCryptException;
	

	/**
	 * 功能：SM3 摘要，hexHash 接收十六进制形式的摘要
	 */
	byte[] CMBSM3Digest(final byte[] plainText, StringBuffer hexHash) throws SMCryptException;
	
	/**
	 * 功能：SM3 HMAC
	 * 
	 * @param plainText
	 *            原文信息
	 * @param key
	 *            密钥信息
	 * @return Digest 数据
	 * @throws SMCryptException
	 */
	byte[] CMBSM3HMAC(byte[] plainText, byte[] key) throws SMCryptException;	


	/**
	 * 功能：SM2密钥对产生
	 * 
	 * @return SM2密钥对
	 * 
	 * @throws SMCryptException
	 */
	public Map<String, byte[]> CMBSM2KeyGen() throws SMCryptException;

	/**
	 * 功能：SM2 密钥交换协议，密钥交换发起A端，调用第一个接口SM2KeyExchange_a1生成临时密钥对
	 * 
	 * @return 临时密钥对
	 * @throws SMCryptException
	 */
	Dictionary CMBSM2Exchange_a1() throws SMCryptException;

	/**
	 * 功能：SM2 密钥交换协议，密钥交换发起A端，调用接口SM2KeyExchange_a3完成密钥协商
	 * 
	 * @param selfId
	 *            A端用户ID
	 * @param otherId
	 *            B端用户ID
	 * @param selfPrivateKey
	 *            A端私钥
	 * @param selfPublicKey
	 *            A端公钥
	 * @param selfTempPrivateKey
	 *            A端临时密钥对私钥
	 * @param selfTempPublicKey
	 *            A端临时密钥对公钥
	 * @param otherPublicKey
	 *            B端公钥
	 * @param otherTempPublicKey
	 *            B端临时密钥对公钥
	 * @param checksum
	 *            接收到的B端校验和sB
	 * @return 返回两个数据：A的校验和SA和共享秘密密钥K
	 * @throws SMCryptException
	 */
	Dictionary CMBSM2Exchange_a3(byte[] selfId, byte[] otherId, byte[] selfPrivateKey, byte[] selfPublicKey,
			byte[] selfTempPrivateKey, byte[] selfTempPublicKey, byte[] otherPublicKey, byte[] otherTempPublicKey,
			byte[] checksum, int keyLen) throws SMCryptException;

	/**
	 * 功能：SM2 密钥交换协议，密钥交换B端，调用接口SM2KeyExchange_b2完成密钥协商
	 * 
	 * @param selfId
	 *            B端用户ID
	 * @param otherId
	 *            A端用户ID
	 * @param selfPrivateKey
	 *            B端私钥
	 * @param selfPublicKey
	 *            B端公钥
	 * @param otherPublicKey
	 *            A端公钥
	 * @param otherTempPublicKey
	 *            A端临时密钥对公钥
	 * @return 返回两个数据：B的校验和SB和共享秘密密钥K
	 * @throws SMCryptException
	 */
	Dictionary CMBSM2Exchange_b2(byte[] selfId, byte[] otherId, byte[] selfPrivateKey, byte[] selfPublicKey,
			byte[] otherPublicKey, byte[] otherTempPublicKey, int keyLen) throws SMCryptException;

	/**
	 * 功能：SM2 密钥交换协议，密钥交换B端，调用接口SM2KeyExchange_b4完成密钥协商
	 * 
	 * @param selfId
	 *            B端用户ID
	 * @param otherId
	 *            A端用户ID
	 * @param selfPrivateKey
	 *            B端私钥
	 * @param selfPublicKey
	 *            B端公钥
	 * @param otherPublicKey
	 *            A端公钥
	 * @param otherTempPublicKey
	 *            A端临时密钥对公钥
	 * @param shareKey
	 *            密钥协商的共享密钥
	 * @param checksum
	 *            接收到的A端校验和sA
	 * @return 校验状态
	 * @throws SMCryptException
	 */
	int CMBSM2Exchange_b4(byte[] selfId, byte[] otherId, byte[] selfPrivateKey, byte[] selfPublicKey,
			byte[] otherPublicKey, byte[] otherTempPublicKey, byte[] shareKey, byte[] checksum) throws SMCryptException;


	/**
	 * 功能：版本获取
	 * 
	 * @return 返回结果
	 * @throws SMCryptException
	 */
	String CMBSMGetVersion() throws SMCryptException;

	/**
	 * 功能：设置加密日志文件名字
	 * 
	 * @param file
	 *            日志文件绝对路径
	 * @return 返回结果: 0 成功 非0 失败
	 * @throws SMCryptException
	 */
	int CMBSMSetLog(String file) throws SMCryptException;

}
