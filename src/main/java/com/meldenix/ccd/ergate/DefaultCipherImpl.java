/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as unwrapped Base64. Both the key and the IV come from the configured source id, so a round trip
 * needs the same source id on both sides. Any failure, including a missing source id, yields null
 * instead of an exception.
 */
package com.meldenix.ccd.ergate;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DefaultCipherImpl implements IErgateCipher {

    //AES加密
    @Override
    public String encrypt(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(getAESKey()))
            return null;
        try {
            //原始秘钥字节数组:UTF-8编码
            byte[] byteOriginKey = getAESKey().getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(byteOriginKey, 0, byteOriginKey.length, "AES");
            IvParameterSpec iv = new IvParameterSpec(getAESIv().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {//为了避免解析数据失败等
            return null;
        }
    }

    //AES解密
    @Override
    public String decrypt(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(getAESKey()))
            return null;
        try {
            //原始秘钥字节数组
            byte[] byteOriginKey = getAESKey().getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(byteOriginKey, 0, byteOriginKey.length, "AES");
            IvParameterSpec iv = new IvParameterSpec(getAESIv().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(encrypted, "UTF-8");
        } catch (Exception e) {//为了避免解析数据失败等
            return null;
        }
    }

    static String getAESKey() {
        if (!TextUtils.isEmpty(ErgateConfig.getSourceId())) {
            // Takes the hashed source id from index 16 onward, so a 32-character digest leaves its
            // last 16 characters. Returning null makes encrypt and decrypt return before touching
            // the cipher.
            String md5SourceId = ErgateUtil.getMd5LowerCase(ErgateConfig.getSourceId());
            if (!TextUtils.isEmpty(md5SourceId) && md5SourceId.length() >= 16) {
                return md5SourceId.substring(16);
            }
        }
        return null;
    }


    static String getAESIv() {
        if (!TextUtils.isEmpty(ErgateConfig.getSourceId())) {
            String md5SourceId = ErgateUtil.getMd5LowerCase(ErgateConfig.getSourceId());
            if (!TextUtils.isEmpty(md5SourceId) && md5SourceId.length() >= 16) {
                // Yields the same characters as getAESKey for a given source id. The empty
                // fallback is only reached in the cases where getAESKey has already returned null.
                return md5SourceId.substring(16);
            }
        }
        return "";
    }

}
