/*
 * Keys under which the backend config lists are found, and the codes that pick the report targets.
 */
package com.meldenix.ccd.pluto.track;

/**
 * 传感器常量
 */
interface TrackConst {
    /** 后台的配置key */
    String CONFIG_TRACK_LIST = "trackList";
    String CONFIG_CMBLIFE_TRACK_LIST = "cmblifeTrackList";

    /** 上报ergate总线和传感器 */
    String REPORT_ERGATE_SENSOR = "2";
    /** 上报ergate总线 */
    String REPORT_ERGATE_ONLY = "1";
}
