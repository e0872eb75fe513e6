/*
 * Groups the known configuration keys by value type in three enums and declares typed getters that
 * take a string key and a default of the matching type.
 */
package com.meldenix.ccd.pluto.track.config;

public interface IConfig {


    enum IntegerEnum {

        ergate_send_threshold_not_wifi,
        ergate_send_threshold_for_wifi,
        ergate_send_interval_threshold_not_wifi,
        ergate_send_interval_threshold_for_wifi,

        ergate_app_start_session_interval

    }

    enum BooleanEnum {
        log_enable,

        ergate_global_switch,// 客户切换整体开关
        ergate_page_track_enable,// 页面跳转埋点开关
        ergate_click_track_enable // 用户点击事件埋点开关

    }

    enum StringEnum {
        source_id,
        build_number,
        device_id,
        user_id,
        channel,

        ergate_server_url,
        sensordata_server_url,
        track_center_config_default_url,
    }

    /**
     * The overloads differ only in the default's type, so the caller picks the result type by the
     * literal it passes; for example, get(key, 0L) resolves to the long version.
     */
    float get(String variable, float defaultValue);

    int get(String variable, int defaultValue);

    long get(String variable, long defaultValue);

    String get(String variable, String defaultValue);

    boolean get(String variable, boolean defaultValue);
}
