/*
 * Lets the host app supply the clock reading as a long.
 */
package com.meldenix.ccd.ergate;

/**
 * 外部依赖：请保护如下方法能返回一个对北京时间纠正后的时间。
 */
public interface IAlignedTime {
    long getAlignedTime();
}
