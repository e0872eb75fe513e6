/*
 * Supplies tracking SDK settings by overriding the three typed get overloads of DefaultConfig.
 * Each overload compares the requested key with an IConfig enum constant name and returns either a
 * fixed value or a live value from the login and device helpers. Any other key is deferred to the
 * parent. The user id and device id are read at the moment of each call, so they reflect the login
 * state when the SDK asks.
 */
package com.meltara.cmbsteward.track;

import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardApplication;
import com.meldenix.ccd.pluto.track.config.DefaultConfig;
import com.meldenix.ccd.pluto.track.config.IConfig;

/**
 * 自定义配置类
 */
public class CustomizedConfig extends DefaultConfig {

    public static final String SENSORDATA_RELEASE_URL = "https://sensorsdata.example/sa?project=BDcloudBusiness";  // 生产
    public static final String SENSORDATA_UAT_URL = "https://sensorsuat.example/sa?project=BDcloudBusiness&token=YOUR_TOKEN";  // uat
    /**
     * Empty, so the ergate server url key resolves to an empty string rather than to the caller's
     * defaultValue.
     */
    public static final String ERGATE_SERVER_URL = "";    // 二级埋点域名

    //string字段值
    @Override
    public String get(String key, String defaultValue) {
        // 神策配置-URL
        if (IConfig.StringEnum.sensordata_server_url.name().equals(key)) {
            // Keys are matched against enum constant names with equals, so spelling and case must
            // be identical. A null key matches no branch and goes to the parent.
            return SENSORDATA_RELEASE_URL;
        }
        // 二级埋点-URL
        else if (IConfig.StringEnum.ergate_server_url.name().equals(key)) {
            return ERGATE_SERVER_URL;
        }
        // 神策配置-用户id
        else if (IConfig.StringEnum.user_id.name().equals(key)) {
            // Read on every lookup, so the reported user follows the current login state.
            return LoginStateManager.getUserId();
        }
        // 神策配置-设备id
        else if (IConfig.StringEnum.device_id.name().equals(key)) {
            // Taken from the application instance, since this get receives no context of its own.
            return Common.getDeviceId(StewardApplication.getInstance());
        }
        // 神策配置-项目Id
        else if (IConfig.StringEnum.source_id.name().equals(key)) {
            return "BDcloudBusiness";
        }
        // 配置中心配置-默认URL
        else if (IConfig.StringEnum.track_center_config_default_url.name().equals(key)) {
            // Returns an empty default address here instead of the caller's defaultValue.
            return "";
        }
        // Any key not listed above, together with its defaultValue, is handled by DefaultConfig.
        return super.get(key, defaultValue);
    }


    /**
     * Batch size and interval are set to the same values on Wi-Fi and on other networks, so upload
     * pacing does not change with connection type.
     */
    @Override
    public int get(String key, int defaultValue) {
        // 二级埋点配置-WIFI环境下批处理数量上限
        if (IConfig.IntegerEnum.ergate_send_threshold_for_wifi.name().equals(key)) {
            return 10;
        }
        // 二级埋点配置-非WIFI环境下批处理数量上限
        else if (IConfig.IntegerEnum.ergate_send_threshold_not_wifi.name().equals(key)) {
            return 10;
        }
        // 二级埋点配置-WIFI环境下批处理时间间隔，单位为秒
        else if (IConfig.IntegerEnum.ergate_send_interval_threshold_for_wifi.name().equals(key)) {
            // Interval is in seconds: 2 * 60 gives a 120-second flush interval.
            return 2 * 60;
        }
        // 二级埋点配置-非WIFI环境下批处理时间间隔，单位为秒
        else if (IConfig.IntegerEnum.ergate_send_interval_threshold_not_wifi.name().equals(key)) {
            return 2 * 60;
        }
        return super.get(key, defaultValue);
    }


    /**
     * Logging is forced off, while the global send switch and page and click collection are forced
     * on, whatever defaultValue the caller passes.
     */
    @Override
    public boolean get(String key, boolean defaultValue) {
        // 日志打印开关
        if (IConfig.BooleanEnum.log_enable.name().equals(key)) {
            return false;
        }
        // 二级埋点配置-埋点消息发送总体开关
        else if (IConfig.BooleanEnum.ergate_global_switch.name().equals(key)) {
            return true;
        }
        // 二级埋点配置-是否监听Fragment页面采集
        else if (IConfig.BooleanEnum.ergate_page_track_enable.name().equals(key)) {
            return true;
        }
        // 二级埋点配置-是否监听点击事件采集
        else if (IConfig.BooleanEnum.ergate_click_track_enable.name().equals(key)) {
            return true;
        }
        return super.get(key, defaultValue);
    }
}
