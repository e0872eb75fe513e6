/*
 * Writes a non-negative int in Chinese place-value form with ASCII digits, so 105 gives "1佰05" and
 * 100 gives "1佰".
 */
package com.meltara.cmbsteward.voice.util;

public class MoneyUtils {

    private static final char[] NUM = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final char[] CHINESE_UNIT = {'元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟'};

    public static String readInt(int money) {
        String integerStr = "";

        if (money == 0) {
            return "0";
        }

        String withUnit = "";
        // Ten to nineteen drop the leading 1, so 12 gives "拾2".
        if (money == 10) {
            return "拾";
        } else if (money > 10 && money < 20) {
            return "拾" + money % 10;
        } else {
            int index = 0;
            // Builds digit and unit pairs from the lowest digit up, so 105 becomes "1佰0拾5元" before
            // cleanup. A negative input skips the loop and returns an empty string.
            while (money > 0) {
                withUnit = CHINESE_UNIT[index] + integerStr;
                integerStr = NUM[money % 10] + withUnit;
                money = money / 10;
                index++;
            }

        }

        // Cleanup removes units that follow a zero, drops zero runs before 亿, 万 and 元, merges
        // repeated zeros, then removes 元. For example "1佰0拾0元" becomes "1佰".
        return integerStr.replaceAll("0[拾佰仟]", "0")
                .replaceAll("0+亿", "亿").replaceAll("0+万", "万").replaceAll("0+元", "元")
                .replaceAll("0+", "0").replace("元", "");
    }
}
