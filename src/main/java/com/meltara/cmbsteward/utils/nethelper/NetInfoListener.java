/*
 * Callback that NetUtils.getConnectionStr calls with its statistics bean after a request.
 */
package com.meltara.cmbsteward.utils.nethelper;

/**
 * function: 获取本次网络请求的统计信息
 */
public interface NetInfoListener {
    public void getStatisticsInfo(NetStatiscBean netStatiscsBean);
}
