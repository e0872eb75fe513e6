package com.meldenix.ccd.library.util;

public class StringUtils {
    /**
     * True for null and for "".
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
