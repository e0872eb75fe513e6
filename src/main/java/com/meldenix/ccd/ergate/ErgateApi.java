package com.meldenix.ccd.ergate;

import android.content.Context;

import org.json.JSONObject;

/**
 * 与打点api使用者对应的define 只在本框架范围内被使用
 */
interface ErgateApi {
    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 信息准备入库(定期上报)
     */
    void scheduleTrack(ErgateTrackBean eventObject);

    /**
     * 信息准备入库(立即上报)
     */
    void immediatelyTrack(ErgateTrackBean eventObject);

    /**
     * 信息发送通知(定期上报)
     */
    void notifySendSchedule();

    /**
     * 信息发送通知(立即上报)
     */
    void notifySendImmediately();

    /**
     * 信息入库(只记录)
     */
    void immediatelyRecord(ErgateTrackBean data);

    /**
     * 信息准备入库(定期上报,来源webview)
     */
    void webScheduleTrack(JSONObject data);

    /**
     * 信息准备入库(立即上报,来源webview)
     */
    void webImmediatelyTrack(JSONObject data);
}
