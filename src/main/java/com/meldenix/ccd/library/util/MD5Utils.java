package com.meldenix.ccd.library.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {
    /**
     * MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
     */
    public static String getMd5LowerCase(String str) {
        return DigestUtils.md5Hex(str);
    }
}
