package com.meldenix.channel.api;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;
import com.meldenix.channel.algorithm.SM4Algorithm;
import com.meldenix.channel.padding.AbstractPadding;
import com.meldenix.channel.padding.ISO_ICE_78164Padding;
import com.meldenix.channel.padding.ZeroPadding;

import java.util.Arrays;

/**
 * 支持SM4算法的MAC运算
 */
public class MacWithSM4 {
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

    public static MacWithSM4 getInstance() {
        return new MacWithSM4();
    }

    /**
     * 计算MAC：数据不能为null或者为空字节数组，填充不能为null，取SM4-CBC（全零IV）结果的最后一个分组
     * @param key
     * @param data
     * @param paddingType
     * @return
     * @throws SMCryptException
     */
    private byte[] sign(byte[] key, byte[] data, AbstractPadding paddingType) throws SMCryptException {
        if (data == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        } else if (data != null && data.length == 0) {
            throw new SMCryptKYException(ErrorCode.E10413);
        }
        if (paddingType == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }

        if (key == null || key.length != 16) {
            throw new SMCryptKYException(ErrorCode.E10410);
        }

        try {
            SM4Algorithm sm4 = new SM4Algorithm();
            sm4.initWithCBC(true, key, new byte[16]);
            byte[] encrypted = sm4.doFinal(paddingType.pad(data));
            byte[] mac = new byte[BLOCK_SIZE];
            System.arraycopy(encrypted, encrypted.length - BLOCK_SIZE, mac, 0, mac.length);
            return mac;
        } catch (Exception e) {
            throw new SMCryptKYException(ErrorCode.E10206, e);
        }
    }

    /**
     * MAC校验：参数校验后重新计算MAC并比较
     * @param calcMAC
     * @param key
     * @param data
     * @param paddingType
     * @return
     * @throws SMCryptKYException
     */
    private int verify(byte[] calcMAC, byte[] key, byte[] data, AbstractPadding paddingType)
            throws SMCryptException {
        if (key == null || key.length != 16) {
            //SM4密钥不能为空，且长度为16字节
            throw new SMCryptKYException(ErrorCode.E10410);
        }
        if (data == null) {
            //数据不能为null
            throw new SMCryptKYException(ErrorCode.E10400);
        } else if (data != null && data.length == 0) {
            //数据长度不能为0
            throw new SMCryptKYException(ErrorCode.E10413);
        }
        if (calcMAC == null) {

            //当前待校验的MAC不能为空
            throw new SMCryptKYException(ErrorCode.E10400);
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
    * 生成MAC_1
    * <p>CMBSM4GenMac_1中使用的填充方式为optionalZeroPadding（可选项）指定0x00填充方式
    * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
    * @param key SM4的密钥
    * @param data 待计算MAC的数据
    * @return byte[] 一共16字节
    * @throws SMCryptException 加密异常
    */
    public byte[] CMBSM4GenMac_1(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, optionalZeroPadding);
    }

    /**
     * 校验MAC_1
     * <p>CMBSM4VerMac_1中使用的填充方式为optionalZeroPadding（可选项）指定0x00填充方式
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerMac_1(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, optionalZeroPadding);
    }

    /**
     * 生成MAC_2
     * <p>CMBSM4GenMac_2中使用的填充方式为optional0x80Padding（可选项）指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenMac_2(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, optional0x80Padding);

    }

    /**
     * 校验MAC_2
     * <p>CMBSM4VerMac_2中使用的填充方式为optional0x80Padding（可选项）指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerMac_2(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data,optional0x80Padding);
    }

    /**
     * 生成MAC_3
     * <p>CMBSM4GenMac_3中使用的填充方式为forcedZeroPadding强制指定0x00填充方式
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenMac_3(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, forcedZeroPadding);
    }

    /**
     * 校验MAC_3
     * <p>CMBSM4VerMac_3中使用的填充方式为forcedZeroPadding强制指定0x00填充方式
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerMac_3(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, forcedZeroPadding);
    }

    /**
     * 生成MAC_4
     * <p>CMBSM4GenMac_4中使用的填充方式为forced0x80Padding强制指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * 注意：SM4的分组长度为BLOCK_SIZE=16字节。
     * @param key SM4的密钥
     * @param data 待计算MAC的数据
     * @return byte[] 一共16字节
     * @throws SMCryptException 加密异常
     */
    public byte[] CMBSM4GenMac_4(byte[] key, byte[] data) throws SMCryptException {
        return sign(key, data, forced0x80Padding);
    }

    /**
     * 校验MAC_4
     * <p>CMBSM4VerMac_4中使用的填充方式为forced0x80Padding强制指定0x80或者0x00填充方式，结果字节数组的长度为16的整数倍
     * @param key SM4的密钥
     * @param data 待校验MAC的数据
     * @param calcMAC 待校验的MAC
     * @return 校验成功返回0
     * @throws SMCryptException 加密异常或校验失败
     */
    public int CMBSM4VerMac_4(byte[] key, byte[] data,byte[] calcMAC)
            throws SMCryptException {
        return verify(calcMAC,key, data, forced0x80Padding);
    }

}
