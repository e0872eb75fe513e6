package com.meldenix.channel.api;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;
import com.meldenix.channel.algorithm.SM4Algorithm;
import com.meldenix.channel.logger.Logger;
import com.meldenix.channel.padding.PKCS5Padding;

/**
 * 支持SM4的分组密码运算
 */
public class SM4 {
    /**
     * SM4分组长度：128位16字节
     */
    private static final int BLOCK_SIZE = 16;
    private static final String SM4 = "SM4";
    /**
     * 按16字节分组的PKCS填充
     */
    private final PKCS5Padding padding = new PKCS5Padding(BLOCK_SIZE);

    private final Logger log = Logger.getInstance();

    /**
     * 获取SM4实例（服务实例）
     * @return SM4实例
     */
    public static SM4 getInstance() {
        return new SM4();
    }

    /**
     * SM4-ECB加解密，PKCS7填充
     * @param key SM4的密钥
     * @param input 待加解密的数据
     * @param operType （1-加密，2-解密）
     * @return SM4-ECB的运算数据，PKCS7填充
     * @throws SMCryptException 加解密异常
     */
    private byte[] doECBCipher(byte[] key, byte[] input, int operType) throws SMCryptException {
        //入参校验
        if (key == null || key.length != 16) {
            //SM4密钥不能为空，且长度为16字节
            throw new SMCryptKYException(ErrorCode.E10410);
        }

        if (input == null) {
            //SM4-ECB模式，待运算数据不能为null
            throw new SMCryptKYException(ErrorCode.E10400);
        }

        if (operType == 1) {
            //SM4-ECB模式，加密，待加密数据不能为空字节数组
            if (input == null || input.length <= 0) {
                throw new SMCryptKYException(ErrorCode.E10408);
            }
            //加密，进行填充
            input = padding.pad(input);
        } else {
            //SM4-ECB模式，解密，待解密数据不能为空字节数组且长度为16字节的整数倍
            if (input == null || input.length <= 0 || input.length % BLOCK_SIZE != 0) {
                throw new SMCryptKYException(ErrorCode.E10409);
            }
        }
        try {
            SM4Algorithm sm4 = new SM4Algorithm();
            /**
             * operType==1指定为加密，否则为解密。
             * SM4密钥
             */
            sm4.initWithECB(operType == 1 ? true : false, key);
            //获取运算结果
            byte[] output = sm4.doFinal(input);
            if (operType == 2) {
                //解密，需要去除填充数据
                return padding.unpad(output);
            }
            return output;
        } catch (Exception e) { //参数校验异常，密码算法API输出异常
            if (operType == 1) {//参数校验异常，密码算法API输出异常
                throw new SMCryptKYException(ErrorCode.E10204, e);
            }
            throw new SMCryptKYException(ErrorCode.E10205, e);
        }
    }

    /**
     * SM4-(CBC/CFB/OFB/CTR)
     * @param key SM4的密钥
     * @param IV SM4的IV（初始向量）
     * @param input 待加解密的数据
     * @param mode 加解密模式
     * @param operType （1-加密，2-解密）
     * @return SM4的运算数据，PKCS7填充
     * @throws SMCryptException 加解密异常
     */
    private byte[] doCipher(byte[] key, byte[] IV, byte[] input, String mode, int operType) throws SMCryptException {
        return this.doCipher(key, IV, input, mode, operType, new StringBuffer());
    }

    /**
     * SM4-(CBC/CFB/OFB/CTR)
     * @param key SM4的密钥
     * @param IV SM4的IV（初始向量）
     * @param input 待加解密的数据
     * @param mode 加解密模式
     * @param operType （1-加密，2-解密）
     * @return SM4的运算数据，PKCS7填充
     * @throws SMCryptException 加解密异常
     */
    private byte[] doCipher(byte[] key, byte[] IV, byte[] input, String mode, int operType,
                            StringBuffer sb) throws SMCryptException {
        if (key == null || key.length != 16) {
            //SM4密钥不能为空，且长度为16字节
            throw new SMCryptKYException(ErrorCode.E10410);
        }

        if (input == null) {
            //待运算数据不能为null
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (IV == null) {
            //IV不能为NULL
            throw new SMCryptKYException(ErrorCode.E10411);
        }
        boolean forEncryption = (operType == 1) ? true : false;

        if (forEncryption) {
            if (input == null || input.length <= 0) {
                //加密，待加密数据不能为空字节数组
                throw new SMCryptKYException(ErrorCode.E10408);
            }
            input = padding.pad(input);
        } else {
            if (input == null || input.length <= 0 || input.length % BLOCK_SIZE != 0) {
                //解密，待解密数据不能为空字节数组且长度为16字节的整数倍
                throw new SMCryptKYException(ErrorCode.E10409);
            }
        }

        if (IV == null || IV.length != 16) {
            //IV（初始向量）长度应为16字节
            throw new SMCryptKYException(ErrorCode.E10411);
        }

        try {
            SM4Algorithm sm4 = new SM4Algorithm();
            sm4.init(forEncryption, mode, key, IV);

            byte[] output = sm4.doFinal(input);
            if (!forEncryption) {
                //解密，需要去除填充数据
                output = padding.unpad(output);
            }
            return output;
        } catch (Exception e) { //参数校验异常，密码算法API输出异常
            if (forEncryption) {
                //加密，参数校验异常，密码算法API输出异常
                throw new SMCryptKYException(ErrorCode.E10204, e);
            } else {
                //解密，参数校验异常，密码算法API输出异常
                throw new SMCryptKYException(ErrorCode.E10205, e);
            }
        }
    }

    /**
     * SM4ECB模式的加密
     * @param sourceKey SM4密钥
     * @param plainText 待加密的数据
     * @return SM4-ECB的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithECB(byte[] sourceKey, byte[] plainText) throws SMCryptException {
        return doECBCipher(sourceKey, plainText, 1);
    }

    /**
     * SM4ECB模式的解密
     * @param sourceKey  SM4密钥
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithECB(byte[] sourceKey, byte[] encText) throws SMCryptException {
        return doECBCipher(sourceKey, encText, 2);
    }

    /**
     * SM4CBC模式的加密
     * @param sourceKey SM4密钥
     * @param IV 控制CBC模式的初始向量
     * @param plainText 待加密的数据
     * @return SM4-CBC的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithCBC(byte[] sourceKey, byte[] IV, byte[] plainText) throws SMCryptException {
        return doCipher(sourceKey, IV, plainText, "CBC", 1);
    }

    /**
     * SM4CBC模式的解密
     * @param sourceKey SM4密钥
     * @param IV 控制CBC模式的初始向量
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithCBC(byte[] sourceKey, byte[] IV, byte[] encText) throws SMCryptException {
        return doCipher(sourceKey, IV, encText, "CBC", 2);
    }

    /**
     * SM4CFB模式的加密
     * @param sourceKey SM4密钥
     * @param IV 控制密码运算流程模式的IV（初始向量）
     * @param plainText 待加密的数据
     * @return SM4-CFB的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithCFB(byte[] sourceKey, byte[] IV, byte[] plainText) throws SMCryptException {
        return doCipher(sourceKey, IV, plainText, "CFB", 1);
    }

    /**
     * SM4CFB模式的解密
     * @param sourceKey SM4密钥
     * @param IV 控制CFB模式的初始向量
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithCFB(byte[] sourceKey, byte[] IV, byte[] encText) throws SMCryptException {
        return doCipher(sourceKey, IV, encText, "CFB", 2);
    }

    /**
     * SM4OFB模式的加密
     * @param sourceKey SM4密钥
     * @param IV 控制密码运算流程模式的IV（初始向量）
     * @param plainText 待加密的数据
     * @return SM4-OFB的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithOFB(byte[] sourceKey, byte[] IV, byte[] plainText) throws SMCryptException {
        return doCipher(sourceKey, IV, plainText, "OFB", 1);
    }

    /**
     * SM4OFB模式的解密
     * @param sourceKey SM4密钥
     * @param IV 控制OFB模式的初始向量
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithOFB(byte[] sourceKey, byte[] IV, byte[] encText) throws SMCryptException {
        return doCipher(sourceKey, IV, encText, "OFB", 2);
    }

    /**
     * SM4CTR模式的加密，初始向量为16字节全零
     * @param sourceKey SM4密钥
     * @param plainText 待加密的数据
     * @return SM4-CTR的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithCTR(byte[] sourceKey, byte[] plainText) throws SMCryptException {
        return doCipher(sourceKey, new byte[16], plainText, "CTR", 1);
    }

    /**
     * SM4CTR模式的解密，初始向量为16字节全零
     * @param sourceKey SM4密钥
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithCTR(byte[] sourceKey, byte[] encText) throws SMCryptException {
        return doCipher(sourceKey, new byte[16], encText, "CTR", 2);
    }

    /**
     * SM4CTR模式的加密
     * @param sourceKey SM4密钥
     * @param iv 控制CTR模式初始向量,长度为16字节
     * @param plainText 待加密的数据
     * @return SM4-CTR的运算数据，PKCS7填充
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4EncryptWithCTR(byte[] sourceKey, byte[] iv, byte[] plainText) throws SMCryptException {
        return doCipher(sourceKey, iv, plainText, "CTR", 1);
    }

    /**
     * SM4CTR模式的解密
     * @param sourceKey SM4密钥
     * @param iv 控制CTR模式初始向量,长度为16字节
     * @param encText 待解密的数据
     * @return 解密的明文
     * @throws SMCryptException 解密异常
     */
    public byte[] CMBSM4DecryptWithCTR(byte[] sourceKey, byte[] iv, byte[] encText) throws SMCryptException {
        return doCipher(sourceKey, iv, encText, "CTR", 2);
    }

}
