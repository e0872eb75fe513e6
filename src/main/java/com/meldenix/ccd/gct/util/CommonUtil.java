/*
 * Converts between byte arrays, hex strings and UTF-8 text, and produces random bytes, for callers
 * that expect SMCryptException on bad input. Each public method reports a null argument or a
 * conversion failure as an SMCryptException with its own negative code: -9002 decoding UTF-8,
 * -9003 encoding UTF-8, -9004 bytes to hex, -9005 hex to bytes, -9006 random bytes.
 */
package com.meldenix.ccd.gct.util;

import com.meldenix.channel.SMCryptException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * byteArray转换为string
     *
     * @param byteArray
     * @return
     * @throws SMCryptException
     */
    public static String byteArrayToHexString(byte[] byteArray) throws SMCryptException {
        StringBuilder sb = new StringBuilder();
        if (byteArray != null) {
            for (byte b : byteArray) {
                // The mask after >>> is needed because b is sign-extended to int first: for b = -1
                // the shift gives 0x0FFFFFFF and & 0xF leaves 15, written as 'f'.
                // Character.forDigit yields lowercase digits, and an empty array gives an empty
                // string.
                sb.append(Character.forDigit((b >>> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
        } else {
            throw new SMCryptException(-9004, "ByteArray convert Hex String error");
        }
        return sb.toString();
    }

    /**
     * 十六进制的string转换为byteArray
     *
     * @param inputString
     * @return
     */
    public static byte[] hexStringToByteArray(String inputString) throws SMCryptException {
        byte[] result = null;
        if (inputString != null) {
            int inLen = inputString.length();
            // Each byte needs two characters, so an odd length is rejected before any parsing; an
            // empty string yields an empty array.
            if (inLen % 2 != 0) {
                throw new SMCryptException(-9005, "Hex String convert byteArray error");
            }
            result = new byte[inLen / 2];

            for (int i = 0; i < inLen; i += 2) {
                int highNibble = hexToBin(inputString.charAt(i));
                int lowNibble = hexToBin(inputString.charAt(i + 1));
                // Upper- and lowercase digits are both accepted; "1A" gives 1 * 16 + 10 = 26, and
                // any non-hex character aborts the whole conversion.
                if (highNibble != -1 && lowNibble != -1)
                    result[i / 2] = (byte) (highNibble * 16 + lowNibble);
                else
                    throw new SMCryptException(-9005, "Hex String convert byteArray error");
            }
        } else {
            throw new SMCryptException(-9005, "Hex String convert byteArray error");
        }
        return result;
    }

    /**
     * byteArray转换为String
     *
     * @param byteArray
     * @return
     */
    public static String getUtf8String(byte[] byteArray) throws SMCryptException {
        if (byteArray == null) {
            throw new SMCryptException(-9002, "ByteArray convert UTF-8 String error");
        }

        // This String constructor replaces malformed byte sequences with U+FFFD rather than
        // raising an error.
        try {
            return new String(byteArray, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SMCryptException(-9002, "ByteArray convert UTF-8 String error");
        }
    }

    /**
     * String转换为byteArray，使用UTF-8编码
     *
     * @param inputString
     * @return
     */
    public static byte[] getUtf8Bytes(String inputString) throws SMCryptException {
        if (inputString == null) {
            throw new SMCryptException(-9003, "UTF-8 String convert byteArray error");
        }

        try {
            return inputString.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SMCryptException(-9003, "UTF-8 String convert byteArray error");
        }
    }

    /**
     * 生成随机数
     *
     * @param length
     * @return
     * @throws SMCryptException
     */
    public static byte[] randomBytes(int length) throws SMCryptException {
        try {
            // A negative length throws while allocating, and the catch turns that into -9006; zero
            // yields an empty array. A new SecureRandom is created on each call.
            byte[] ret = new byte[length];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes(ret);
            return ret;
        } catch (Exception e) {
            throw new SMCryptException(-9006, "Gen randomBytes error");
        }
    }

    private static int hexToBin(char ch) {
        if ('0' <= ch && ch <= '9') {
            return ch - '0';
        }

        if ('A' <= ch && ch <= 'F') {
            return ch - 'A' + 10;
        }

        if ('a' <= ch && ch <= 'f') {
            return ch - 'a' + 10;
        }

        // -1 marks a character outside 0-9, A-F and a-f, and the caller checks for it.
        return -1;
    }
}
