/*
 * Turns the text pieces held by a VoiceBuilder into an ordered list of spoken tokens for one
 * announcement type. genVoiceList picks the pieces by type code. Only type "1" carries an amount,
 * which is read either digit by digit through createReadableNumList or by place value through
 * genReadableMoney. genReadableMoney splits the amount at the point, sends the integer part
 * through MoneyUtils.readInt and readIntPart to turn Chinese unit characters into token names, and
 * reads the fraction digit by digit. Empty pieces are skipped everywhere, so the list holds only
 * non-empty strings.
 */
package com.meltara.cmbsteward.voice;

import android.text.TextUtils;

import com.meltara.cmbsteward.voice.util.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceTextTemplate {

    /**
     * Returns an empty list for any type code outside "1" to "12", and a null code throws from the
     * string switch. The list is created here on each call, so the caller may change it freely.
     */
    public static List<String> genVoiceList(VoiceBuilder voiceBuilder, String voiceType) {
        List<String> voiceList = new ArrayList<>();

        // Read for every type but used only by type "1": true reads the amount digit by digit,
        // false reads it with place units.
        boolean isCheckNum = voiceBuilder.isCheckNum();

        //读固定格式
        switch (voiceType) {
            case "1": {
                String start = voiceBuilder.getStart();
                String money = voiceBuilder.getMoney();
                String moneyUnit = voiceBuilder.getUnit();
                String moneyIncoming = voiceBuilder.getMoneyVoice();

                // Without an amount, type "1" yields an empty list even when the lead-in, start
                // and unit texts are set.
                if (TextUtils.isEmpty(money)) {
                    break;
                }

                // Tokens for an amount come in a fixed order: lead-in voice, start text, amount
                // tokens, then unit. In digit mode "12.5" gives moneyVoice, start, "1", "2",
                // "dot", "5", unit.
                if (!TextUtils.isEmpty(moneyIncoming)) {
                    voiceList.add(moneyIncoming);
                }

                if (!TextUtils.isEmpty(start)) {
                    voiceList.add(start);
                }

                if (!TextUtils.isEmpty(money)) {//数钱
                    if (isCheckNum) {
                        voiceList.addAll(createReadableNumList(money));
                    } else {
                        voiceList.addAll(genReadableMoney(money));
                    }
                }

                if (!TextUtils.isEmpty(moneyUnit)) {
                    voiceList.add(moneyUnit);
                }
                break;
            }

            // Types "2" to "12" share one shape: the dingdong text first, then the steward text,
            // then one text specific to the type. Type "3" leaves out the steward text.
            case "2": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardMinding = voiceBuilder.getStewardMinding();
                String getNewOrder = voiceBuilder.getGetNewOrder();

                if (!TextUtils.isEmpty(stewardMinding)) {
                    voiceList.add(stewardMinding);
                }

                if (!TextUtils.isEmpty(getNewOrder)) {
                    voiceList.add(getNewOrder);
                }
                break;
            }

            case "3": {

                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String orderTaking = voiceBuilder.getOrderTaking();
                if (!TextUtils.isEmpty(orderTaking)) {
                    voiceList.add(orderTaking);
                }
                break;
            }

            case "4": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardMinding = voiceBuilder.getStewardMinding();
                String remindTextContainer = voiceBuilder.getReminder();

                if (!TextUtils.isEmpty(stewardMinding)) {
                    voiceList.add(stewardMinding);
                }

                if (!TextUtils.isEmpty(remindTextContainer)) {
                    voiceList.add(remindTextContainer);
                }
                break;
            }

            case "5": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardTxt = voiceBuilder.getStewardMinding();
                String cancelTxt = voiceBuilder.getOrderCancel();

                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                if (!TextUtils.isEmpty(cancelTxt)) {
                    voiceList.add(cancelTxt);
                }
                break;
            }

            case "6": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }
                String stewardTxt = voiceBuilder.getStewardMinding();
                String refundTxt = voiceBuilder.getOrderRefund();

                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                if (!TextUtils.isEmpty(refundTxt)) {
                    voiceList.add(refundTxt);
                }
                break;
            }

            case "7": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }
                String stewardTxt = voiceBuilder.getStewardMinding();
                String advancedOrderTxt = voiceBuilder.getAdvancedOrder();

                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                if (!TextUtils.isEmpty(advancedOrderTxt)) {
                    voiceList.add(advancedOrderTxt);
                }
                break;
            }

            case "8": {
                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardTxt = voiceBuilder.getStewardMinding();
                String mealOutTimeoutTxt = voiceBuilder.getMealOutTimeout();

                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                if (!TextUtils.isEmpty(mealOutTimeoutTxt)) {
                    voiceList.add(mealOutTimeoutTxt);
                }
                break;
            }

            case "9": {

                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardTxt = voiceBuilder.getStewardMinding();
                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                String riderTakeOdrTxt = voiceBuilder.getRiderTakeOrder();
                if (!TextUtils.isEmpty(riderTakeOdrTxt)) {
                    voiceList.add(riderTakeOdrTxt);
                }

                break;
            }

            // Builds the same sequence as type "5"; both end with the order-cancel text.
            case "10": {

                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardTxt = voiceBuilder.getStewardMinding();
                if (!TextUtils.isEmpty(stewardTxt)) {
                    voiceList.add(stewardTxt);
                }

                String cancelTxtVoice = voiceBuilder.getOrderCancel();
                if (!TextUtils.isEmpty(cancelTxtVoice)) {
                    voiceList.add(cancelTxtVoice);
                }

                break;

            }

            case "11": {

                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardMindingVoice = voiceBuilder.getStewardMinding();
                if (!TextUtils.isEmpty(stewardMindingVoice)) {
                    voiceList.add(stewardMindingVoice);
                }

                String deliveryUnusualVoice = voiceBuilder.getDeliveryUnusual();
                if (!TextUtils.isEmpty(deliveryUnusualVoice)) {
                    voiceList.add(deliveryUnusualVoice);
                }

                break;
            }

            case "12": {

                String dingdong = voiceBuilder.getDingdong();
                if (!TextUtils.isEmpty(dingdong)) {
                    voiceList.add(dingdong);
                }

                String stewardMind = voiceBuilder.getStewardMinding();
                String networkDisconnect = voiceBuilder.getNetworkDisconnect();

                if (!TextUtils.isEmpty(stewardMind)) {
                    voiceList.add(stewardMind);
                }

                if (!TextUtils.isEmpty(networkDisconnect)) {
                    voiceList.add(networkDisconnect);
                }

                break;
            }
        }

        return voiceList;
    }

    /**
     * Example "12.50": the integer part "12" gives "ten", "2" and the fraction "50" gives "5",
     * "0", so the result is ten, 2, dot, 5, 0. For "12.00" the fraction reads as empty, so the
     * "dot" token is dropped as well, giving ten, 2.
     */
    private static List<String> genReadableMoney(String money) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(money)) {
            if (money.contains(".")) {
                // Only the first two pieces of the split are used, so the text is expected to hold
                // one point with digits on both sides of it.
                String intPart = money.split("\\.")[0];
                String decimalPart = money.split("\\.")[1];
                List<String> intPartList = readIntPart(intPart);
                List<String> decimalPartList = readDecimalPart(decimalPart);
                list.addAll(intPartList);
                if (!decimalPartList.isEmpty()) {
                    list.add("dot");
                    list.addAll(decimalPartList);
                }
            } else {
                list.addAll(readIntPart(money));
            }
        }
        return list;
    }


    /**
     * 读非整数部分的数字,逐位读出;"00" 不读
     *
     * @param decimalPart 小数部分
     */
    private static List<String> readDecimalPart(String decimalPart) {
        List<String> list = new ArrayList<>();
        // Only the exact string "00" is silenced; "0" or "000" are still read digit by digit.
        if ("00".equals(decimalPart)) {
            return list;
        }
        char[] decimalNumArray = decimalPart.toCharArray();//分解成单个字符
        for (char c : decimalNumArray) {
            list.add(String.valueOf(c));
        }
        return list;
    }


    /**
     * 逐位读数字,小数点读作 "dot"
     */
    private static List<String> createReadableNumList(String money) {
        // No place units are added here, so "105.5" gives 1, 0, 5, dot, 5.
        List<String> readAbleNumlist = new ArrayList<>();
        if (TextUtils.isEmpty(money)) {
            return readAbleNumlist;
        }

        int strLen = money.length();
        for (int i = 0; i < strLen; i++) {
            if ('.' == money.charAt(i)) {
                readAbleNumlist.add("dot");
            } else {
                readAbleNumlist.add(String.valueOf(money.charAt(i)));
            }
        }

        return readAbleNumlist;
    }

    /**
     * The part must parse as an int, or Integer.parseInt throws NumberFormatException on non-digit
     * or out-of-range text. Unit characters from MoneyUtils.readInt become word tokens and digits
     * pass through unchanged, so "1佰05" gives 1, hundred, 0, 5.
     */
    private static List<String> readIntPart(String part) {
        List<String> list = new ArrayList<>();

        String numStr = MoneyUtils.readInt(Integer.parseInt(part));
        char[] charArray = numStr.toCharArray();
        int charLen = charArray.length;
        for (int i = 0; i < charLen; i++) {
            char chi = charArray[i];
            if (chi == '拾') {
                list.add("ten");
            } else if (chi == '佰') {
                list.add("hundred");
            } else if (chi == '仟') {
                list.add("thousand");
            } else if (chi == '万') {
                list.add("ten_thousand");
            } else if (chi == '亿') {
                list.add("ten_million");
            } else {
                list.add(String.valueOf(charArray[i]));
            }
        }

        return list;
    }
}
