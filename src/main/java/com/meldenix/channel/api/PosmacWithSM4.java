package com.meldenix.channel.api;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;
import com.meldenix.channel.algorithm.SM4Algorithm;
import com.meldenix.channel.padding.AbstractPadding;
import com.meldenix.channel.padding.ISO_ICE_78164Padding;
import com.meldenix.channel.padding.ZeroPadding;
import com.meldenix.channel.util.Hex;

import java.util.Arrays;

/**
 * 支持SM4算法的POSMAC运算
 */
public class PosmacWithSM4 {
    /**
     * SM4分组长度：128位16字节
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * 4种填充方式
     */
    //optionalZeroPadding：（可选项）指定0x00填充方式
    private static final AbstractPadding optionalZeroPadding = new ZeroPadding(BLOCK_SIZE, true);

    //optional0x80Padding：（可选项）指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
    private static final AbstractPadding optional0x80Padding = new ISO_ICE_78164Padding(BLOCK_SIZE, true);

    //forcedZeroPadding：强制指定0x00填充方式
    private static final AbstractPadding forcedZeroPadding = new ZeroPadding(BLOCK_SIZE, false);

    //forced0x80Padding：强制指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
    private static final AbstractPadding forced0x80Padding = new ISO_ICE_78164Padding(BLOCK_SIZE, false);

    public static PosmacWithSM4 getInstance() {
        return new PosmacWithSM4();
    }

    /**
     * SM4-ECB密码运算
     * @param key 密钥
     * @param data 密码运算数据
     * @return 密码运算数据
     * @throws SMCryptException 运算异常
     */
    private byte[] encryptWithECB(byte[] key, byte[] data) throws SMCryptException {
        try {
            SM4Algorithm sm4 = new SM4Algorithm();
            sm4.initWithECB(true, key);
            data = sm4.doFinal(data);
        } catch (Exception e) {
            throw new SMCryptKYException(ErrorCode.E10206, e);
        }

        return data;
    }

    /**
     * 同长度字节数组异或操作
     * @param source 异或操作的一方
     * @param target 异或操作的另一方
     * @return 异或结果
     */
    private byte[] XOR(byte[] source, byte[] target) {
        byte[] result = new byte[source.length];
        for (int i = 0, l = source.length; i < l; i++) {
            result[i] = ((byte) (source[i] ^ target[i]));
        }
        return result;
    }

    private byte[] sign(byte[] key, byte[] data, AbstractPadding paddingType) throws SMCryptException {
        if (key == null || key.length != 16) {
            throw new SMCryptKYException(ErrorCode.E10410);
        }
        if (data == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        } else if (data != null && data.length == 0) {
            throw new SMCryptKYException(ErrorCode.E10413);
        }
        if (paddingType == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }

        byte[] p = paddingType.pad(data);

        // 所有分组逐一异或
        byte[] v = new byte[BLOCK_SIZE];
        byte[] r = new byte[BLOCK_SIZE];
        int blockLength = p.length / BLOCK_SIZE;
        for (int i = 0; i < blockLength; i++) {
            System.arraycopy(p, i * BLOCK_SIZE, r, 0, r.length);
            v = XOR(v, r);
        }

        byte[] a1 = v;

        // 异或结果前后两半分别转为大写十六进制字符串的字节
        byte[] L1 = Hex.toHexString(a1, 0, a1.length / 2).toUpperCase().getBytes();
        byte[] L2 = Hex.toHexString(a1, a1.length / 2, a1.length / 2).toUpperCase().getBytes();

        byte[] a2 = XOR(encryptWithECB(key, L1), L2);//第一组加密后与第二组异或

        return encryptWithECB(key, a2);
    }

    private int verify(byte[] calcMAC, byte[] key, byte[] data, AbstractPadding paddingType) throws SMCryptException {
        if (calcMAC == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (key == null || key.length != 16) {
            throw new SMCryptKYException(ErrorCode.E10410);
        }
        if (data == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        } else if (data != null && data.length == 0) {
            throw new SMCryptKYException(ErrorCode.E10413);
        }
        if (paddingType == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (calcMAC.length != 16) {
            throw new SMCryptKYException(ErrorCode.E10412);
        }

        byte[] expectedMac = sign(key, data, paddingType);
        if (!Arrays.equals(expectedMac, calcMAC)) {
            throw new SMCryptKYException(ErrorCode.E10207, "It’s just a failure to check, not an exception.");
        }
        return 0;
    }


    /**
    * 生成POSMAC_1
    * <p>CMBSM4GenPosMac_1中使用的填充方式为optionalZeroPadding（可选项）指定0x00填充方式
    * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
    * @param key SM4的密钥
    * @param data 待计算MAC的数据
    * @return byte[] 一共16字节
    * @throws SMCryptException 加密异常
    */
    public byte[] CMBSM4GenPosMac_1(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, optionalZeroPadding);
    }

    /**
     * 校验MAC_1
     * <p>CMBSM4VerPosMac_1中使用的填充方式为optionalZeroPadding（可选项）指定0x00填充方式
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerPosMac_1(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, optionalZeroPadding);
    }

    /**
     * 生成POSMAC_2
     * <p>CMBSM4GenPosMac_2中使用的填充方式为optional0x80Padding（可选项）指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenPosMac_2(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, optional0x80Padding);

    }

    /**
     * 校验MAC_2
     * <p>CMBSM4VerPosMac_2中使用的填充方式为optional0x80Padding（可选项）指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerPosMac_2(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data,optional0x80Padding);
    }

    /**
     * 生成POSMAC_3
     * <p>CMBSM4GenPosMac_3中使用的填充方式为forcedZeroPadding强制指定0x00填充方式
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenPosMac_3(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, forcedZeroPadding);
    }

    /**
     * 校验MAC_3
     * <p>CMBSM4VerPosMac_3中使用的填充方式为forcedZeroPadding强制指定0x00填充方式
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerPosMac_3(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, forcedZeroPadding);
    }

    /**
     * 生成POSMAC_4
     * <p>CMBSM4GenPosMac_4中使用的填充方式为forced0x80Padding强制指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenPosMac_4(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, forced0x80Padding);
    }

    /**
     * 校验MAC_4
     * <p>CMBSM4VerPosMac_4中使用的填充方式为forced0x80Padding强制指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerPosMac_4(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, forced0x80Padding);
    }

}
