/*
 * Lets the host app supply string encryption and its matching decryption.
 */
package com.meldenix.ccd.ergate;

/**
 * 外部依赖：请保护如下方法能和网络传输进行相同的加解密
 */
public interface IErgateCipher {
    String encrypt(String originStr);
    String decrypt(String encryptStr);
}
