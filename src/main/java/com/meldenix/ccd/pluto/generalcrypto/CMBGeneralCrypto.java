package com.meldenix.ccd.pluto.generalcrypto;

import com.meldenix.ccd.gct.GeneralCrypto;
import com.meldenix.ccd.gct.util.CommonUtil;
import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;
import com.meldenix.ccd.pluto.generalcrypto.exception.CMBSMCryptException;
import com.meldenix.channel.SMCryptException;

import java.util.Map;

/**
 * 对软先crypto的再次包装，修改报错
 *
 */
public class CMBGeneralCrypto {
    /**
     * Static-only wrapper around GeneralCrypto. Every method passes its arguments on unchanged and
     * rethrows any failure as CMBSMCryptException. That exception keeps the SMCryptException error
     * code when the cause is one, and uses -1 otherwise.
     */
    private CMBGeneralCrypto() {}

    /**
     * @param text 明文
     * @param key 密钥
     * @param iv	iv 初始化向量  需要为byte[16]
     * @param cipherMode ECB|CBC|CFB|OFB|CTR
     * @return 返回base64编码和url编码之后的结果
     * @throws SMCryptException ErrorCode=301 : 参数有误,请检查key、iv 等输入参数是否合法
     */
    public static String symmetricEncrypt(String text, String key, String iv, CMBCryptoEnum cipherMode) throws CMBSMCryptException {
        try {
            // cipherMode is mapped by EnumConverter. Null or any unmapped value reaches
            // GeneralCrypto as null and is not rejected here.
            return GeneralCrypto.symmetricEncrypt(text, key, iv, EnumConverter.convert(cipherMode));
        } catch (Exception e) {
            // Catching Exception, not only SMCryptException, also wraps runtime errors. Callers
            // then handle one checked type, and those errors carry code -1.
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * @param text 密文
     * @param key 密钥
     * @param iv	iv 初始化向量  需要为byte[16]
     * @param cipherMode ECB|CBC|CFB|OFB|CTR
     * @return 返回base64编码和url编码之后的结果
     * @throws SMCryptException ErrorCode=301 : 参数有误,请检查key、iv 等输入参数是否合法
     */
    public static String symmetricDecrypt(String text, String key, String iv, CMBCryptoEnum cipherMode) throws CMBSMCryptException {
        try {
            // The mode must be the one used to encrypt. Both directions use the same EnumConverter
            // call, so equal enum values give equal library modes.
            return GeneralCrypto.symmetricDecrypt(text, key, iv, EnumConverter.convert(cipherMode));
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * @param text 明文
     * @param key 密钥
     * @param iv	iv 初始化向量  需要为byte[16]
     * @param cipherMode ECB|CBC|CFB|OFB|CTR
     * @return 密文
     * @throws SMCryptException ErrorCode=301 : 参数有误,请检查key、iv 等输入参数是否合法
     */
    public static byte[] symmetricEncrypt(byte[] text,byte[] key,byte[] iv, CMBCryptoEnum cipherMode) throws CMBSMCryptException {
        try {
            // byte[] overload with the same mode mapping and wrapping as the String one. The
            // result bytes are returned as GeneralCrypto gives them.
            return GeneralCrypto.symmetricEncrypt(text, key, iv, EnumConverter.convert(cipherMode));
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * @param text 密文
     * @param key 密钥
     * @param iv    iv 初始化向量  需要为byte[16]
     * @param cipherMode ECB|CBC|CFB|OFB|CTR
     * @return 返回明文
     * @throws SMCryptException ErrorCode=301 : 参数有误,请检查key、iv 等输入参数是否合法
     */
    public static byte[] symmetricDecrypt(byte[] text, byte[] key, byte[] iv, CMBCryptoEnum cipherMode) throws CMBSMCryptException {
        try {
            return GeneralCrypto.symmetricDecrypt(text, key, iv, EnumConverter.convert(cipherMode));
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 非对称加密(只针对String类型公钥)
     *
     * @param text   :	需要加密的明文数据
     * @param pubKey :	的公钥
     * @return 返回base64编码和url编码之后的结果
     * @throws SMCryptException ErrorCode=305:请检查输入的公钥是否正确
     *                          ErrorCode=303:不被支持的异常
     */
    public static String asymmetricEncrypt(String text, String pubKey) throws CMBSMCryptException {
        try {
            // getErrorCode keeps the library's own code, so key errors can be told apart from
            // other failures by number.
            return GeneralCrypto.asymmetricEncrypt(text, pubKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 非对称解密(只针对String类型私钥)
     *
     * @param text    :	需要加密的密文数据
     * @param prvtKey :	的私钥
     * @return 返回base64编码和url编码之后的结果
     * @throws SMCryptException ErrorCode=304:输入的私钥无效
     */
    public static String asymmetricDecrypt(String text, String prvtKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.asymmetricDecrypt(text, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 非对称加密
     *
     * @param text	:	需要加密的明文数据
     * @param pubKey    :	的公钥
     * @return 返回字节数组
     * @throws SMCryptException ErrorCode=305:请检查输入的公钥是否正确
     *                          ErrorCode=303:不被支持的异常
     */
    public static byte[] asymmetricEncrypt(final byte[] text, final byte[] pubKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.asymmetricEncrypt(text, pubKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 非对称解密
     *
     * @param text	:	需要加密的密文数据
     * @param prvtKey   :	的私钥
     * @return 返回字节数组
     * @throws SMCryptException ErrorCode=304:输入的私钥无效
     */
    public static byte[] asymmetricDecrypt(final byte[] text, final byte[] prvtKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.asymmetricDecrypt(text, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用sm2算法对原文做d
     *	编码 签名
     *==== 调用函数：内部调用sm2GenPubKey，sm2Sign函数
     *@param source 原文（等待签名的原文）、prvtKey（签名私钥，ASN1格式，可在工程设置-》签名私钥资源界面导入）
     *@return err != ERROR_CODE_SUCCESS ?  null ：返回字符串签名内容
     * @throws SMCryptException ErrorCode=304:输入的私钥无效
     *         ErrorCode=505:原文长度等于零
     *         ErrorCode=507:生成用户标识异常,请检查原文及私钥
     *         ErrorCode=508:压缩公钥时异常
     *         ErrorCode=509:Base64Encode Error
     */
    public static String sign(String source, String prvtKey) throws CMBSMCryptException {
        try {
            // sign and signRaw give different signature formats. The verifying side must expect
            // the format chosen here.
            return GeneralCrypto.sign(source, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 对源文data，利用签名私钥key，做RAW格式的签名，后期其他语言的公钥在验签时也要转换为RAW格式。
     *==== 调用函数：GeneralCrypto_Asymmetric_SignRaw
     * @param source
     * @param prvtKey
     * @return 成功返回签名结果
     * @throws SMCryptException   ErrorCode=304:输入的私钥无效
     *                          ErrorCode=505:原文长度等于零
     *                          ErrorCode=507:生成用户标识异常,请检查原文及私钥
     *                          ErrorCode=508:压缩公钥时异常
     *                          ErrorCode=509:Base64Encode Error
     */
    public static String signRaw(String source, String prvtKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.signRaw(source, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用sm2算法的公钥做签名验证
     *==== 调用函数：内部调用DefaultSM.SM3Digest， sm2GenPubKey，sm2Verify函数
     *@param source 原文（等待签名的原文）、signature（签名内容）、pubKey（验证签名的公钥，压缩格式的公钥，AAAA.pri从软社籽公钥包）
     *@return err == ERROR_CODE_SUCCESS   ? 0(失败) ：1(成功);
     * @throws SMCryptException  ErrorCode=305:请检查输入的公钥是否正确
     *                          ErrorCode=509:验证异常
     */
    public static int verifySign(String source,String signature, String pubKey) throws CMBSMCryptException {
        try {
            // The returned int is the verdict and is passed through unchanged. Check it as well as
            // catching CMBSMCryptException.
            return GeneralCrypto.verifySign(source,signature,pubKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用sm2算法对原文做签名
     *
     * @param source 原文（等待签名的原文）、prvtKey（签名私钥，ASN1格式，可在工程设置-》签名私钥资源界面导入）
     * @return err != ERROR_CODE_SUCCESS ?  null ：返回字节数组签名内容
     * @throws SMCryptException  ErrorCode=304:输入的私钥无效
     *                          ErrorCode=505:原文长度等于零
     *                          ErrorCode=507:生成用户标识异常,请检查原文及私钥
     *                          ErrorCode=508:压缩公钥时异常
     *                          ErrorCode=509:Base64Encode Error
     */
    public static byte[] sign(final byte[] source, final byte[] prvtKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.sign(source, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 对源文data，利用签名私钥key，做RAW格式的签名，后期其他语言的公钥在验签时也要转换为RAW格式。
     * @param source :原文
     * @param prvtKey : 私钥
     * @return 成功返回签名结果
     * @throws SMCryptException ErrorCode=304:输入的私钥无效
     *                          ErrorCode=505:原文长度等于零
     *                          ErrorCode=507:生成用户标识异常,请检查原文及私钥
     *                          ErrorCode=508:压缩公钥时异常
     *                          ErrorCode=509:Base64Encode Error
     */
    public static byte[] signRaw(final byte[] source, final byte[] prvtKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.signRaw(source, prvtKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用sm2算法的公钥做签名验证
     *
     * @param source    原文（等待签名的原文）、signature（签名内容）、pubKey（验证签名的公钥，压缩格式的公钥，AAAA.pri从软社籽公钥包）
     * @return err == ERROR_CODE_SUCCESS   ? 0(失败) ：1(成功);
     */
    public static int verifySign(final byte[] source, final byte[] signature, final byte[] pubKey) throws CMBSMCryptException {
        try {
            return GeneralCrypto.verifySign(source, signature, pubKey);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }
    /**
     * 用SM2非对称生成密钥对
     *
     * @return Map<String, byte[]>  keyMap
     * 通过map获得2对值
     * "PRVTKEY" 对应私钥
     * "PUBKEY" 对应公钥
     */
    public static Map<String, byte[]> genAsymmetricKey() throws CMBSMCryptException {
        try {
            // The map is returned as GeneralCrypto built it, with no copy or key check here.
            return GeneralCrypto.genAsymmetricKey();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 获得公私钥（十六进制String）
     * 调用函数：genAsymmetricKey
     *
     * @return Map<String, String>  keyMap
     * 通过map获得2对值
     * "PRVTKEY" 对应私钥
     * "PUBKEY" 对应公钥
     */
    public static Map<String, String> genAsymmetricKeyStr() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genAsymmetricKeyStr();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 返回128bit的随机数，用于对称加密引擎的密钥,ERROR_CODE返回错误号
     *
     * @return err == 0 ? text ：错误号  err = -507号错误
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static byte[] genSymmetricKey() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genSymmetricKey();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 以base64字符串格式返回128bit的随机数，用于对称加密引擎的密钥
     *
     * <br>ERROR_CODE返回错误号
     *
     * @return err == 0 ? text ：错误号  err = -507号错误
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static String genSymmetricKeyStr() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genSymmetricKeyStr();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 返回128bit的随机数，用于生成对称加密引擎的初始化向量。
     *
     * <br>ERROR_CODE返回错误号
     *
     * @return err == 0 ? text ：错误号  err = -507号错误
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static byte[] genIv() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genIv();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 以base64字符串格式返回128bit的随机数，用于生成对称加密引擎的初始化向量。
     *
     * <br>ERROR_CODE返回错误号
     *
     * @return err == 0 ? text ：错误号  err = -507号错误
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static String genIvStr() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genIvStr();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 生成基于sm3的hmac算法的密钥
     *
     * <br>ERROR_CODE返回错误号
     *
     * @return byte[]
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static byte[] genHMacKey() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genHMacKey();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 生成基于sm3的hmac算法的密钥(的字符传格式sring)
     * <br>ERROR_CODE返回错误号
     *
     * @return String
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static String genHMacKeyStr() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genHMacKeyStr();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用于对原文data做SM3摘要，返回摘要值
     * <br>ERROR_CODE返回错误号
     *
     * @return err != 0 ? null ：摘要值
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static String genDigestStr(String text) throws CMBSMCryptException {
        try {
            return GeneralCrypto.genDigestStr(text);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 用于对原文data做SM3摘要，返回摘要值
     * <br>ERROR_CODE返回错误号
     *
     * @return err != 0 ? null ：摘要值
     * @throws SMCryptException ErrorCode=507号错误
     */
    public static byte[] genDigest(byte[] text) throws CMBSMCryptException {
        try {
            return GeneralCrypto.genDigest(text);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 对文件进行HASH，返回字节流
     *
     * @param fileName : 读取的文件名
     * @return
     * @throws SMCryptException 301 :传入的文件路径有非法字符/arrayOutOfBoundsException异常。
     *                        302 :读取文件信息错误。
     *                        303 :文件读取问题。
     */
    public static byte[] genFileDigest(String fileName) throws CMBSMCryptException {
        try {
            // Only SMCryptException is caught here. Runtime exceptions from the file digest are
            // not wrapped and reach the caller as they are.
            return GeneralCrypto.genFileDigest(fileName);
        } catch (SMCryptException e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 对文件进行HASH，返回16进制字符串
     *
     * @param fileName : 读取的文件名
     * @return
     * @throws SMCryptException 301 :传入的文件路径有非法字符/arrayOutOfBoundsException异常。
     *                        302 :读取文件信息错误。
     *                        303 :文件读取问题。
     */
    public static String genFileDigestStr(String fileName) throws CMBSMCryptException {
        try {
            // Hex form of the genFileDigest bytes. It is made here by CommonUtil, not by
            // GeneralCrypto, and the same exception handling applies.
            return CommonUtil.byteArrayToHexString(GeneralCrypto.genFileDigest(fileName));
        } catch (SMCryptException e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 生成指定key 及data得到的HMAC值
     * <br>ERROR_CODE返回错误号
     *
     * @param data hmac处理的数据
     * @param Key  用于hmac计算的密钥
     * @return
     */
    public static String genHmacStr(String data, String Key) throws CMBSMCryptException {
        try {
            return GeneralCrypto.genHmacStr(data, Key);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }

    /**
     * 生成指定key 及data得到的HMAC值
     * <br>ERROR_CODE返回错误号
     *
     * @param data
     * @param key
     * @return
     * @throws SMCryptException key为空，user data为空，生成或计算异常
     */
    public static byte[] genHmac(byte[] data, byte[] key) throws CMBSMCryptException {
        try {
            return GeneralCrypto.genHmac(data, key);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }


    /**
     * 生成密钥交换所需的16进制字符串
     * <br>ERROR_CODE返回错误号
     *
     * @return err != 0 ? null ：摘要值
     */
    public static Map<String,byte[]> genKeyExchangeRandom() throws CMBSMCryptException {
        try {
            return GeneralCrypto.genKeyExchangeRandom();
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }
    /**
     * 服务端协商密钥
     * @param pA	client局部公钥rAbyte[]	客户端生成rAbyte[]	客户端生成
     * @param dB	服务端静态私钥
     * @param pB	服务端静态公钥
     * @param rB	服务端局部密钥	服务端生成服务端生成
     * @param zA	客户端静态公钥
     * @param zB	服务端静态公钥
     * @param keyLen	int	                            密钥交换生成的密钥长度（Byte）
     * @return RB = [x2]pB byte[]	          局部公钥（随机点R的坐标点，需要传给客户端）服务端启动密钥交换时生成。当前接口不需要传入服务端启动密钥交换时生成的随机点。
     * KA = KDF(ZRA||ZRB,keyLength) byte[]	     局部密钥（协商出的密钥，当前需要将keyA,keyIV存储，而后客户端请求加密时传递[Tk]keyA.序号.md5（keyIV,序号）.[c]keyA.md5（keyIV,序号）,服务端获取后即用keyA,keyIV为客户端解密收取的内容）。
     * KIV = KDF(ZRB||ZRA,keyLength)	byte[]	局部密钥（协商出的密钥）
     */
    public static Map<String,byte[]> calculateServerKey(byte[] pA,byte[] dB,byte[] pB,byte[] rB,byte[] zA,byte[] zB,int keyLen) throws CMBSMCryptException {
        try {
            // Arguments are forwarded by position. All key arguments are byte[], so a swapped pair
            // still compiles but yields a different key.
            return GeneralCrypto.calculateServerKey(pA,dB,pB,rB,zA,zB,keyLen);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }
    /**
     * 客户端协商密钥
     * @param pB	server局部公钥rBbyte[]	服务端生成rBbyte[]	服务端生成
     * @param dA	客户端静态私钥
     * @param pA	客户端静态公钥
     * @param rA	客户端局部密钥	客户端生成客户端生成
     * @param zA	客户端静态公钥
     * @param zB	服务端静态公钥
     * @param keyLen	int	                            密钥交换生成的密钥长度（Byte）
     * @return RA = [x1]pA	byte[]	      局部公钥（随机点R的坐标点，需要传给服务端，服务端收到后通过confirmServer方法进行验证）
     * KA = KDF(ZRA||ZRB,keyLength)	byte[] 	    局部密钥（协商出的密钥，当前需要将keyA,keyIV存储，而后客户端请求加密时传递[Tk]keyA.序号.md5（keyIV,序号）.[c]keyA.md5（keyIV,序号）,服务端获取后即用keyA,keyIV为客户端解密收取的内容）。
     * KIV = KDF(ZRB||ZRA,keyLength)	byte[]	局部密钥（协商出的密钥）
     */
    public static Map<String,byte[]> calculateClientKey(byte[] pB,byte[] rB,byte[] dA,byte[] pA,byte[] rA,byte[] zA,byte[] zB,byte[] x2,byte[] RB,int keyLen) throws CMBSMCryptException {
        try {
            // The order differs from calculateServerKey: pB, rB, dA, pA, rA, zA, zB, x2, RB,
            // keyLen. Keep that order when forwarding.
            return GeneralCrypto.calculateClientKey(pB,rB,dA,pA,rA,zA,zB,x2,RB,keyLen);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }
    /**
     * 确认服务端计算
     * @param SA	client局部公钥	客户端生成
     * @param pB	server局部公钥	服务端生成
     * @param x2	server随机数	服务端生成
     * @param RB	client局部公钥	服务端生成
     * @param RA	client局部公钥r
     * @param dB	服务器端静态私钥
     * @param pB	服务端静态公钥
     * @param zA	客户端静态公钥	android端可以取得版本号和公钥做串联，取已有的公钥已做摘要
     * @return 0：合法
     * 1：不合法
     * 其他
     */
    public static int confirmServerKey(byte[] SA,byte[] RB,byte[] RA,byte[] zA,byte[] x2,byte[] dB,byte[] pA,byte[] pB) throws CMBSMCryptException {
        try {
            // Forwarded in the order SA, RB, RA, zA, x2, dB, pA, pB. The int result is returned
            // unchanged and is not turned into an exception.
            return GeneralCrypto.confirmServerKey(SA,RB,RA,zA,x2,dB,pA,pB);
        } catch (Exception e) {
            throw new CMBSMCryptException(e);
        }
    }
}
