/*
 * Computes 32-byte SM3 hashes of byte arrays and files, and SM3 HMACs with 64-byte keys. Every
 * public method checks its input before hashing and reports bad input as an SMCryptKYException
 * carrying an ErrorCode. Each public call builds its own SM3Digest, so instances share no state.
 * Arrays go through update then doFinal in one pass. Files stream through update in chunks, and
 * the info overload records each step into the caller's buffer.
 */
package com.meldenix.channel.api;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;
import com.meldenix.channel.crypto.digests.SM3Digest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 支持SM3的哈希、HMAC、文件Hash运算
 */
public class SM3 {
    /**
     * 获取服务实例
     * @return SM3运算实例
     */
    public static SM3 getInstance() {
        return new SM3();
    }

    /**
     * SM3哈希运算
     * @param source 运算原数据
     * @return SM3哈希值
     * @throws SMCryptException 运算异常
     */
    public byte[] CMBSM3Digest(byte[] source) throws SMCryptException {
        // A null array and an empty array raise different codes, E10400 and E10415, so callers can
        // tell them apart.
        if (source == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (source.length <= 0) {
            throw new SMCryptKYException(ErrorCode.E10415);
        }
        // SM3 output is always 32 bytes, and doFinal writes it starting at offset 0.
        byte[] hash = new byte[32];

        SM3Digest sm3 = new SM3Digest();
        sm3.update(source, 0, source.length);

        sm3.doFinal(hash, 0);
        sm3.reset();

        return hash;
    }

    /**
     * SM3哈希运算
     * <p>该接口保留了运算中的运算信息info
     * @param source 运算原数据
     * @param info 运算过程信息
     * @return SM3哈希值
     * @throws SMCryptException 运算异常
     */
    public byte[] CMBSM3Digest(byte[] source, StringBuffer info) throws SMCryptException {
        if (source == null) {
            // The buffer is appended to before the exception is thrown, so info must be non-null
            // or a NullPointerException escapes instead.
            info.append("\nSM3#CMBSM3Digest::msg is null");
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (source.length <= 0) {
            info.append("\nSM3#CMBSM3Digest::!msg.length > 0");
            throw new SMCryptKYException(ErrorCode.E10415);
        }
        byte[] hash = new byte[32];

        SM3Digest sm3 = new SM3Digest();
        info.append("\nSM3#CMBSM3Digest::init SM3Digest over");

        sm3.update(source, 0, source.length);
        info.append("\nSM3#CMBSM3Digest::update data over");

        sm3.doFinal(hash, 0);
        info.append("\nSM3#CMBSM3Digest::do final data over");

        sm3.reset();
        info.append("\nSM3#CMBSM3Digest::reset SM3Digest over");
        info.append("\nSM3#CMBSM3Digest::the length of SM3Digest's result: ");
        info.append(hash.length);

        return hash;
    }

    /**
     * SM3-HMAC哈希运算
     * <p>利用SM3哈希算法实现HMAC，key长度须为64字节。
     * @param key SM3-HMAC的key
     * @param source 运算原数据
     * @return SM3哈希值
     * @throws SMCryptException 运算异常
     */
    public byte[] CMBSM3HMAC(byte[] key, byte[] source) throws SMCryptException {
        if (source == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (key == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }
        if (source.length <= 0) {
            throw new SMCryptKYException(ErrorCode.E10415);
        }
        // Only exactly 64 bytes, the SM3 block size, is accepted. A 32-byte key, for example,
        // fails here with E10423 before any hashing.
        if (key.length != 64) {
            throw new SMCryptKYException(ErrorCode.E10423);
        }
        SM3Digest sm3 = new SM3Digest();
        return sm3.hmac(key, source);
    }

    /**
     * SM3文件哈希运算
     * @param absolutPath 运算原文件的绝对路径
     * @return SM3文件哈希值
     * @throws SMCryptException 运算异常
     */
    public byte[] CMBSM3FileDigest(String absolutPath) throws SMCryptException {
        if (absolutPath == null) {
            throw new SMCryptKYException(ErrorCode.E10400);
        }

        File file = new File(absolutPath);
        // Existence is checked before the 260-character path limit, so a missing over-long path
        // reports E10109 rather than E10108.
        if (!file.exists()) {
            throw new SMCryptKYException(ErrorCode.E10109, "Path: " + absolutPath);
        }

        if (absolutPath.length() > 260) {
            throw new SMCryptKYException(ErrorCode.E10108, "Excepted file length.Path: " + absolutPath);
        }

        if (!file.isFile()) {
            throw new SMCryptKYException(ErrorCode.E10109, "Excepted file,actual directory. Path: " + absolutPath);
        }

        if (!file.canRead()) {
            throw new SMCryptKYException(ErrorCode.E10104, "Path: " + absolutPath);
        }

        InputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));

            byte[] hash = new byte[32];
            SM3Digest sm3 = new SM3Digest();
            // read may return fewer than 4096 bytes, so update takes only the first size bytes. An
            // empty file skips the loop and still yields a hash, unlike the empty-array case
            // above.
            byte[] block = new byte[4096];

            int size;
            while ((size = in.read(block)) != -1) {
                sm3.update(block, 0, size);
            }

            sm3.doFinal(hash, 0);
            sm3.reset();

            return hash;
        } catch (FileNotFoundException e) {
            // If the file vanished or stopped being a regular file after the checks, this reports
            // E10109. Otherwise the open failed for another reason, such as permissions, and
            // reports E10104.
            if (!(file.exists() && file.isFile())) {
                throw new SMCryptKYException(ErrorCode.E10109, e);
            } else {
                throw new SMCryptKYException(ErrorCode.E10104);
            }
        } catch (IOException e) {
            throw new SMCryptKYException(ErrorCode.E10104, e);
        } finally {
            if (in != null) {
                try {
                    // Close errors are swallowed so they cannot replace the returned hash or the
                    // exception already in flight.
                    in.close();
                } catch (Exception e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    private static String getMethodName() {
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace and 1 is this method, so 2 is the caller. On Android the caller
        // is taken one frame deeper.
        StackTraceElement stack = stes[2];

        if (isAndroid()) {
            stack = stes[3];
        }

        return stack.getMethodName();
    }

    private static boolean isAndroid() {
        // The "" default makes an absent property count as not Android.
        String property = System.getProperty("java.runtime.name", "");
        if (property.contains("Android")) {
            return true;
        } else {
            return false;
        }
    }

    static long timeConsuming(long start) {
        // Returns elapsed milliseconds, so start must come from System.currentTimeMillis.
        long end = System.currentTimeMillis();
        return end - start;
    }
}
