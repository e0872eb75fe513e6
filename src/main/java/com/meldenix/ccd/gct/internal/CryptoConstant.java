/*
 * String keys and labels for crypto data maps; KyCryptoProvider reads generated key pairs by
 * PUBLIC_KEY and PRIVATE_KEY and returns its string pairs under the same keys.
 */
package com.meldenix.ccd.gct.internal;

/**
 * 加解密常量
 *
 */
public class CryptoConstant {
    public static final String CLIENT_RANDOM = "RA";
    public static final String SERVER_RANDOM = "RB";
    public static final String r_CLENT = "rA";
    public static final String VERIFY_RANDOM = "RV";
    public static final String CLIENT_HASH = "SA";
    public static final String SERVER_HASH = "SB";
    public static final String PRIVATE_KEY = "privatekey";
    public static final String PUBLIC_KEY = "publickey";
    public static final String KEY = "K";
}
