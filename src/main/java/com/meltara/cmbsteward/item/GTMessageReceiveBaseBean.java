package com.meltara.cmbsteward.item;

/**
 * 作用:接收到的个推消息
 */

public class GTMessageReceiveBaseBean extends CMBBaseBean {

    // 消息内容
    public String content;

    // tab索引
    public String tabIndex;

    // 页面地址
    public String pageUrl;

    // 是否播放语音
    public String voiceFlag;

    // 订单号
    public String orderNo;
}
