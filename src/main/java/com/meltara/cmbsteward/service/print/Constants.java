/*
 * String keys for alignment, font size and the column delimiter, shared by both printer classes.
 * They are matched with equals against the pos and size fields of each parsed print line, so the
 * JSON must use these exact spellings.
 */
package com.meltara.cmbsteward.service.print;

public class Constants {

    /**
     * 位置左对齐
     */
    public static final String POS_LEFT = "LEFT";
    /**
     * 位置右对齐
     */
    public static final String POS_RIGHT = "RIGHT";
    /**
     * 位置居中
     */
    public static final String POS_CENTER = "CENTER";
    /**
     * 位置左右对齐
     */
    public static final String POS_PAIR = "PAIR";
    /**
     * 定行显示，列与列之间的分隔符
     */
    public static final String LINE_COL_DELIMETER = "@~@";

    /**
     * 字体大小特大
     */
    public static final String FONT_SIZE_EXTRA_LARGE = "EXTRA_LARGE";
    /**
     * 字体大小较大
     */
    public static final String FONT_SIZE_LARGE = "LARGE";
    /**
     * 字体大小中等
     */
    public static final String FONT_SIZE_MEDIUM = "MEDIUM";
    /**
     * 字体大小较小
     */
    public static final String FONT_SIZE_SMALL = "SAMLL";


}
