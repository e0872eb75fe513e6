/*
 * Validates and classifies strings with regular expressions, numeric parsing and per-character
 * tests. Validators return false instead of throwing on empty or malformed input, and counters
 * return 0 on null or empty input. Chinese characters are recognised by the range U+4E00 to
 * U+9FA5, both in the char test and in the regexes. getSpecialCharNumber derives its count by
 * subtracting the three regex-based counters from the string length.
 */
package com.meldenix.ccd.library.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串正则表达式帮助类：
 * 1、判读手机号码是否合法validPhoneNum
 * 2、判读邮政编码是否合法validPostCode
 * 3、判读邮箱是否合法validMail
 * 4、判读身份证号码是否合法validIdCard
 * 5、汉字占位计数countCharCNum
 * 6、字母占位计数countCharENum
 * 7、数字占位计数countCharDNum
 */
public class StringRegExUtils {

    /**
     * 正则判断 string是否为 数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (StringUtils.isStrEmpty(str)) return false;
        // With empty input already rejected, "[0-9]*" under matches() accepts only one or more
        // ASCII digits. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 校验手机号码，格式限制：必须且只能是11为数字
     *
     * @param mobileNo
     * @return
     */
    public static boolean validPhoneNum(String mobileNo) {
        try {
            if (TextUtils.isEmpty(mobileNo)) {
                return false;
            }
            // Only the trimmed length is checked, but parseLong receives the untrimmed string. "
            // 1380013800 " trims to 10 characters and fails here, while "13800138000 " trims to 11
            // but then fails in parseLong.
            if (mobileNo.trim().length() != 11) {
                return false;
            }
            // parseLong also takes a leading sign, which is no digit.
            if (!Character.isDigit(mobileNo.charAt(0))) {
                return false;
            }
            // Otherwise only parse success matters; an 11-digit number fits in a long.
            Long.parseLong(mobileNo);
        } catch (Exception e) {
            return false;
        }
        // Reaching here means 11 decimal digits. Character.isDigit and Long.parseLong both accept
        // any Unicode decimal digit, so more than 0-9 can pass.
        return true;
    }

    /**
     * 校验邮政编码,格式限制：必须且只能是6位数字
     *
     * @param postCode
     * @return
     */
    public static boolean validPostCode(String postCode) {
        try {
            if (TextUtils.isEmpty(postCode)) {
                return false;
            }
            // Example: "100080" is 6 characters and parses, so it passes. " 10008" trims to 5
            // characters and fails.
            if (postCode.trim().length() != 6) {
                return false;
            }
            // parseLong also takes a leading sign, which is no digit.
            if (!Character.isDigit(postCode.charAt(0))) {
                return false;
            }
            Long.parseLong(postCode);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 校验邮箱地址
     *
     * @param email
     * @return
     */
    public static boolean validMail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            try {
                Pattern pattern = Pattern.compile("^[a-z0-9A-Z]([-|._]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher m = pattern.matcher(email);
                return m.find();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 校验身份证号码，仅校验去除首尾空白后的长度是否为15位或18位
     *
     * @param idCard
     * @return
     */

    public static boolean validIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) return false;
        idCard = idCard.trim();
        int length = idCard.length();
        // No character checks are made, so "abcdefghijklmno" passes as a 15-character value.
        if (length == 15 || length == 18) {
            return true;
        }
        return false;
    }

    /**
     * 判断汉字占位
     *
     * @param ch
     * @return
     */
    public static boolean isSimplifiedChinese(char ch) {
        // Tests a single UTF-16 unit, so ideographs outside this range, including those stored as
        // surrogate pairs, are not counted.
        if (ch >= 0x4E00 && ch <= 0x9FA5) {
            return true;
        }
        return false;
    }

    /**
     * 汉子占位计数
     *
     * @param chars
     * @return
     */
    public static int countCharCNum(char[] chars) {
        if (chars == null) return 0;
        //汉字占位数
        int num = 0;
        for (int i = 0; i < chars.length; i++) {
            if (isSimplifiedChinese(chars[i])) {
                num++;
            }
        }
        return num;
    }

    /**
     * 字母占位计数
     *
     * @param chars
     * @return
     */
    public static int countCharENum(char[] chars) {
        if (chars == null) return 0;
        //英文符号占位数
        int num = 0;
        for (int i = 0; i < chars.length; i++) {
            // Character.isLetter counts any Unicode letter, Chinese ideographs included. This
            // count can therefore exceed getEnglishCharNumber, which counts only a-z and A-Z.
            if (Character.isLetter(chars[i])) {
                num++;
            }
        }
        return num;
    }

    /**
     * 数字占位计数
     *
     * @param chars
     * @return
     */
    public static int countCharDNum(char[] chars) {
        if (chars == null) return 0;
        //数字占位数
        int num = 0;
        for (int i = 0; i < chars.length; i++) {
            // Character.isDigit counts any Unicode decimal digit, not just the 0-9 that
            // getNumberCharNumber counts.
            if (Character.isDigit(chars[i])) {
                num++;
            }
        }
        return num;
    }

    /**
     * 验证输入的字符串是否全数字
     *
     * @param str
     * @return true：是 false：不是
     */
    public static boolean isDigits(String str) {
        if (StringUtils.isStrEmpty(str)) return false;
        // Gives the same result as isNumeric and isNum for every input.
        return str.matches("[0-9]+");
    }

    /**
     * 验证输入的字符串是否只包含中文或英文字母
     *
     * @param str
     * @return
     */
    public static boolean isChineseOrEnglish(String str) {
        if (StringUtils.isStrEmpty(str)) return false;
        return str.matches("[\u4E00-\u9FA5a-zA-Z]+");
    }

    /**
     * 验证输入的字符串是否为英文或数字
     *
     * @param str
     * @return
     */
    public static boolean isNumOrEnglish(String str) {
        if (StringUtils.isStrEmpty(str)) return false;
        return str.matches("[a-z0-9A-Z]+");
    }

    /**
     * 验证输入的字符串是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        if (StringUtils.isStrEmpty(str)) {
            return false;
        } else {
            Pattern pat = Pattern.compile("[0-9]*");
            return pat.matcher(str).matches();
        }
    }

    /**
     * 获取字符串中的汉字字符数量
     *
     * @param str
     * @return
     */
    public static int getChineseCharNumber(String str) {
        if (StringUtils.isStrEmpty(str)) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String value = String.valueOf(str.charAt(i));
            // Each char becomes a one-character String and goes through a full regex match. The
            // count equals what countCharCNum gives for the same chars.
            if (value.matches("[\u4E00-\u9FA5]")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取字符串中英文字符数量
     *
     * @param str
     * @return
     */
    public static int getEnglishCharNumber(String str) {
        if (StringUtils.isStrEmpty(str)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String value = String.valueOf(str.charAt(i));
            if (value.matches("[a-zA-Z]")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取字符串中阿拉伯数字字符数量
     *
     * @param str
     * @return
     */
    public static int getNumberCharNumber(String str) {
        if (StringUtils.isStrEmpty(str)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String value = String.valueOf(str.charAt(i));
            if (value.matches("[0-9]")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取字符串中非汉字、英文、阿拉伯数字的字符数量
     * 字符串总长度减去汉字、英文、阿拉伯数字，剩余的就是中英文标点符号和特殊字符
     *
     * @param str
     * @return
     */
    public static int getSpecialCharNumber(String str) {
        if (StringUtils.isStrEmpty(str)) {
            return 0;
        }
        // Example: "中a1!" has length 4, and 4 - (1 + 1 + 1) gives 1. A surrogate pair adds 2 to
        // length(), so it counts as two special characters.
        return str.length() - (getChineseCharNumber(str) + getEnglishCharNumber(str) + getNumberCharNumber(str));
    }
}
