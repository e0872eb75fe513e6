/*
 * Pulls the first amount out of free text, preferring a decimal number anywhere in it over a plain
 * digit run, and returns an empty string when the text has no digits.
 */
package com.meltara.cmbsteward.voice.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getMoney(String str) {
        // 匹配带小数点的金额格式
        Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");

        Matcher matcher = pattern.matcher(str);

        // The decimal pattern is tried over the whole text first, so "3 items 12.50" returns
        // "12.50" rather than "3".
        if (matcher.find()) {
            return matcher.group(1) != null ? matcher.group(1) : "";//匹配包含小数点的金额
        } else {
            pattern = Pattern.compile("(\\d+)");
            matcher = pattern.matcher(str);
            if (matcher.find()) {
                return matcher.group(1) != null ? matcher.group(1) : "";
            }
        }

        return "";
    }
}
