/*
 * Sends analytics events to two back ends, the Sensors Data SDK and Ergate, through one static
 * facade. init stores the context and config, sets up Sensors (server URL, debug mode, encryption,
 * an install event, hashed login, secret-key storage through TrackConfig's cipher), then
 * configures and starts Ergate. Every trackEvent overload and the chained Event builder end in the
 * three-argument trackEvent. That method asks TrackStrategyConfigManager for a per-event strategy
 * string and sends the event to Ergate, Sensors or both. The static context and config are shared
 * by all later calls, so init must run before any tracking or WebView method.
 */
package com.meldenix.ccd.pluto.track;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meldenix.ccd.ergate.Ergate;
import com.meldenix.ccd.ergate.IAlignedTime;
import com.meldenix.ccd.ergate.IErgateBizInfo;
import com.meldenix.ccd.ergate.IErgateCipher;
import com.meldenix.ccd.ergate.IErgateHttpPost;
import com.meldenix.ccd.pluto.track.config.DefaultConfig;
import com.meldenix.ccd.pluto.track.config.IConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataEncrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策、Ergate 数据埋点工具类
 * <p>
 * <p>
 * 用法：
 * 1. 在 Application#attachBaseContext(Context) 中调用 {@link TrackUtil#isMainProcess(Context) } 判断是否是主进程，主动初始化(区分主进程，避免其他进程重复上报)
 * <p>
 * 2. 使用 {@link SensorsDataAPI.AutoTrackEventType } 参数 作为 {@link #enableSensorsDataAutoTrack(Context, List)} 的参数，自动上报控件点击和页面浏览事件
 * <p>
 * 3. 手动上报使用 {@link #trackEvent(String)}、{@link #trackEvent(String, HashMap)}、{@link #trackEvent(String, JSONObject)}
 */
public class TrackUnion {
    /**
     * 神策服务器的默认地址
     */
    private static String SENSOR_SERVER_URL = "";

    private static final String USER_SALT = "USER_SALT_PLACEHOLDER"; // 用户 id 做 SHA-256 前拼接的盐

    // 初始化需要的配置信息
    private static IConfig sConfig = new DefaultConfig();
    // 当前的context
    private static Context sContext;
    private static String mErgateResult = null;

    /**
     * 使用默认配置初始化所有的监听模块
     *
     * @param context
     */
    public static void init(Context context) {
        // Passing null keeps whatever config sConfig already holds, which is the DefaultConfig on
        // a first call.
        init(context, null);
    }

    /**
     * 初始化 所有的 监听模块，Ergate ，神策
     *
     * @param context
     * @param config 配置实现类, 如果没有可传递null,默认使用内部实现的{@link #sConfig}
     */
    public static void init(Context context, IConfig config) {
        // 保存当前的context
        sContext = context;
        // A null config leaves sConfig unchanged, so a later init(context, null) reuses a config
        // supplied by an earlier call instead of going back to the default.
        if (config != null) {
            sConfig = config;
        }

        // TrackConfig 存放着 参数配置还有 用户id
        TrackConfig.init(context);
        // 设置sourceId
        TrackConfig.setSourceId(sConfig.get(IConfig.StringEnum.source_id.name(), ""));

        // TrackConfig is set up before this call; the key-storage callbacks registered inside
        // initSensor read its cipher whenever Sensors saves or loads a key.
        initSensor(context, sConfig);

        // Ergate receives the raw user id from the config, while Sensors only ever receives its
        // salted SHA-256 hash through login.
        initErgate(context, sConfig);
        //同步统一的Track策略的地址
        TrackStrategyConfigManager.getInstance().setDefaultConfigUrl(sConfig.get(IConfig.StringEnum.track_center_config_default_url.name(), ""));
    }


    /**
     * 初始化神策上报工具
     *
     * @param context context
     * @param config  初始化配置项
     */
    public static void initSensor(Context context, IConfig config) {
        // 初始化神策上报功能
        SensorsDataAPI.sharedInstance(context,
                config.get(IConfig.StringEnum.sensordata_server_url.name(), SENSOR_SERVER_URL),
                config.get(IConfig.BooleanEnum.log_enable.name(), false) ?
                        SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_OFF);
        // 开启神策数据加密
        SensorsDataAPI.sharedInstance().enableEncrypt(true);
        // A failure while building or sending the install event is only printed, so login and
        // key-storage registration below still run.
        try {
            // 初始化appInstall事件上报，包含渠道标识
            String channel = config.get(IConfig.StringEnum.channel.name(), "unknow");
            JSONObject channelParams = new JSONObject();
            channelParams.put("channel", channel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", channelParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no user id in the config, login is skipped and Sensors has no login id until
        // changeUserId is called.
        String userId = config.get(IConfig.StringEnum.user_id.name(), "");
        if (!TextUtils.isEmpty(userId)) {
            login(context, userId);
        }
        // The Sensors encryption key is stored as a JSON object with secretKey and secretVersion,
        // encrypted with TrackConfig's cipher and kept by TrackSPHelper; loadSecretKey reverses
        // the same steps in the opposite order.
        SensorsDataAPI.sharedInstance().persistentSecretKey(new SensorsDataEncrypt.PersistentSecretKey() {
            @Override
            public void saveSecretKey(SensorsDataEncrypt.SecreteKey secreteKey) {
                if (secreteKey == null) {
                    return;
                }
                JSONObject secretObject = new JSONObject();
                try {
                    secretObject.put("secretKey", secreteKey.secretKey);
                    secretObject.put("secretVersion", secreteKey.secretVersion);
                } catch (JSONException e) {
                    TrackLog.e("", e);
                }
                String secretKey = secretObject.toString();
                if (TextUtils.isEmpty(secretKey)) {
                    return;
                }
                // What is stored is the cipher's output, not the plain JSON, so reading it back
                // needs the same cipher.
                TrackSPHelper.setSensorEncryptKey(TrackConfig.getCipher().encrypt(secretKey));
            }

            @Override
            public SensorsDataEncrypt.SecreteKey loadSecretKey() {
                String sensorEncryptKey = TrackSPHelper.getSensorEncryptKey();
                // When nothing has been stored, null is returned instead of a key object.
                if (TextUtils.isEmpty(sensorEncryptKey)) {
                    return null;
                }
                String secretKeyStr = TrackConfig.getCipher().decrypt(sensorEncryptKey);
                String secretKey = "";
                int secretVersion = 0;
                // If the decrypted text is not valid JSON, the error is logged and a SecreteKey
                // built from the defaults above (version 0) is still returned, not null.
                try {
                    JSONObject secretObject = new JSONObject(secretKeyStr);
                    secretKey = secretObject.optString("secretKey");
                    secretVersion = secretObject.optInt("secretVersion");
                } catch (Exception e) {
                    TrackLog.e("", e);
                }
                return new SensorsDataEncrypt.SecreteKey(secretKey, secretVersion);
            }
        });

    }

    /**
     * 开启神策页面浏览和点击事件的自动追踪, 需要开启的应在 {@link #init(Context, IConfig)} 之后 调用
     *
     * @param autoTrackEventType 要开启的自动追踪的事件类型
     */
    public static void enableSensorsDataAutoTrack(Context context, List<SensorsDataAPI.AutoTrackEventType> autoTrackEventType) {
        SensorsDataAPI.sharedInstance(context).enableAutoTrack(autoTrackEventType);
    }

    /**
     * 使用 {@link SensorsDataEncrypt.PersistentSecretKey} 注册一个秘钥到神策数据系统
     *
     * @param persistentSecretKey 秘钥存取的具体实现
     */
    public static void persistentSecreteKey(SensorsDataEncrypt.PersistentSecretKey persistentSecretKey) {
        SensorsDataAPI.sharedInstance().persistentSecretKey(persistentSecretKey);
    }

    /**
     * 用户登录，登录后所有的神策事件会自动添加用户的id
     *
     * @param context context
     * @param userId  用户的id
     */
    private static void login(Context context, String userId) {
        // The login id is SHA-256 of the user id with USER_SALT appended, as 64 lowercase hex
        // characters; changeUserId hashes the same way, so both paths give one login id for the
        // same user.
        SensorsDataAPI.sharedInstance(context).login(TrackUnion.toSHA256(userId + USER_SALT));
    }

    /**
     * sha 256 做加密处理
     *
     * @param str
     * @return
     */
    protected static String toSHA256(String str) {
        // Null or empty input comes back unchanged; if SHA-256 or UTF-8 is unavailable, the
        // exception is logged and the method returns null.
        if (str == null || str.isEmpty()) {
            return str;
        }
        String SHAResult = null;
        try {
            // The digest is 32 bytes, which byte2Hex turns into 64 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteBuffer = messageDigest.digest();
            SHAResult = byte2Hex(byteBuffer);
        } catch (NoSuchAlgorithmException e) {
            TrackLog.e("toSHA256 failed", e);
        } catch (UnsupportedEncodingException e) {
            TrackLog.e("toSHA256 failed", e);
        }

        return SHAResult;
    }

    /**
     * sha 256 的 辅助方法
     *
     * @param bts
     * @return
     */
    private static String byte2Hex(byte[] bts) {
        if (bts == null || bts.length == 0) {
            return null;
        }

        // Each byte always yields exactly two characters, so the capacity is twice the array
        // length.
        StringBuilder des = new StringBuilder(bts.length * 2);
        String tmp;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff" rather than "ffffffff",
            // and byte 10 gives "a", which is padded below to "0a".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des.append("0");
            }
            des.append(tmp);
        }
        return des.toString();
    }


    /**
     * 设置业务的参数，例如版本
     * 使用参考 ： {@link #trackEvent(String, JSONObject, String[])}
     */
    public static void setBizInfo(IErgateBizInfo bizInfo) {
        Ergate.setBizInfo(bizInfo);
    }

    /**
     * 设置不同服务器时间的校对工具
     */
    public static void setAlignedTime(IAlignedTime alignedTime) {
        Ergate.setAlignedTime(alignedTime);
    }

    /**
     * 设置加密工具 {@link IErgateCipher}
     */
    public static void setCipher(IErgateCipher cipher) {
        // The same cipher goes to Ergate and to TrackConfig, and TrackConfig's cipher is also the
        // one that encrypts and decrypts the stored Sensors key.
        Ergate.setCipher(cipher);
        TrackConfig.setCipher(cipher);
    }

    /**
     * 设置请求配置策略接口实现
     *
     * @param syncTrackConfigStrategy
     */
    public static void setSyncTrackConfigStrategy(ISyncTrackStrategy syncTrackConfigStrategy) {
        TrackStrategyConfigManager.getInstance().setSyncTrackConfigStrategy(syncTrackConfigStrategy);
    }

    /**
     * 如果需要发送数据的http请求需要自定义，请使用 {@link IErgateHttpPost}
     */
    public static void setHttpPostImpl(IErgateHttpPost httpPost) {
        Ergate.setHttpPostImpl(httpPost);
    }

    /**
     * 初始化Ergate
     *
     * @param context context
     * @param config  初始化配置项
     */
    private static void initErgate(Context context, IConfig config) {

        // 设置非 WiFi 下的上报间隔
        Ergate.setSendIntervalNotWiFi(config.get(IConfig.IntegerEnum.ergate_send_interval_threshold_not_wifi.name(), 200));
        // 设置 WiFi 下的上报间隔
        Ergate.setSendIntervalForWiFi(config.get(IConfig.IntegerEnum.ergate_send_interval_threshold_for_wifi.name(), 60));
        // 设置非 WiFi 下的上报阈值
        Ergate.setSendThresholdNotWiFi(config.get(IConfig.IntegerEnum.ergate_send_threshold_not_wifi.name(), 15));
        // 设置 WiFi 下的上报阈值
        Ergate.setSendThresholdForWiFi(config.get(IConfig.IntegerEnum.ergate_send_threshold_for_wifi.name(), 25));

        // 是否开启页面浏览事件的统计
        Ergate.setPageTrackEnable(config.get(IConfig.BooleanEnum.ergate_page_track_enable.name(), true));
        // 是否开启点击事件的统计
        Ergate.setClickTrackEnable(config.get(IConfig.BooleanEnum.ergate_click_track_enable.name(), false));

        // 是否开始log 打印
        Ergate.logEnable(config.get(IConfig.BooleanEnum.log_enable.name(), false));
        // 设置事件的source id
        Ergate.setSourceId(config.get(IConfig.StringEnum.source_id.name(), ""));
        // 设置构建号
        Ergate.setBuildNum(config.get(IConfig.StringEnum.build_number.name(), ""));
        // 设置上传的ergate 地址
        Ergate.setServerUrl(config.get(IConfig.StringEnum.ergate_server_url.name(), ""));

        // 设置 deviceId
        Ergate.setDeviceId(config.get(IConfig.StringEnum.device_id.name(), ""));
        // 设置 userId
        Ergate.setUserId(config.get(IConfig.StringEnum.user_id.name(), ""));

        // 设置 全局开关
        Ergate.enable(config.get(IConfig.BooleanEnum.ergate_global_switch.name(), true));

        // 判定用户进行启动操作的时长阈值
        Ergate.setAppStartSessionTime(config.get(IConfig.IntegerEnum.ergate_app_start_session_interval.name(), 30000));

        //初始化 Ergate
        Ergate.init(context);
    }


    /**
     * 同步指定事件的策略配置
     * 使用参考 ： {@link #setSyncTrackConfigStrategy(ISyncTrackStrategy)}
     */
    public static void syncTrackStrategyConfig() {
        TrackStrategyConfigManager.getInstance().syncConfig();
    }

    /**
     * 设置指定事件的策略配置
     * 使用参考 ： {@link #setSyncTrackConfigStrategy(ISyncTrackStrategy)}
     */
    public static void setTrackStrategyConfig(HashMap<String, String> trackStrategy) {
        TrackStrategyConfigManager.getInstance().setTrackStrategy(trackStrategy);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 上报事件的方法
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 事件埋点
     *
     * @param event 事件名称
     */
    public static void trackEvent(String event) {
        // Passes null properties and null bizIds; the three-argument overload turns the null
        // properties into an empty JSON object.
        trackEvent(event, null, null);
    }

    /**
     * 事件埋点
     *
     * @param event         事件名称
     * @param hashMapParams 属性健值对
     */
    public static void trackEvent(String event, HashMap<String, String> hashMapParams) {
        // Unlike the JSON overloads, a null map drops the event entirely. Each value is put as a
        // string, and a JSONException from any put drops the whole event, logged at debug level.
        if (TextUtils.isEmpty(event) || hashMapParams == null) {
            return;
        }
        try {
            JSONObject propertiesObject = new JSONObject();
            for (String key : hashMapParams.keySet()) {
                propertiesObject.put(key, hashMapParams.get(key));
            }
            trackEvent(event, propertiesObject);
        } catch (JSONException e) {
            TrackLog.d(e.getMessage());
        }

    }

    /**
     * 事件埋点
     *
     * @param event      事件名称
     * @param properties 属性(须是json)
     */
    public static void trackEvent(final String event, JSONObject properties) {
        trackEvent(event, properties, null);

    }

    /**
     * 以链式风格构建并上报事件
     */
    public static class Event {
        /**
         * Starts as an empty object; prop and props(HashMap) add to it, while props(JSONObject)
         * replaces it.
         */
        private String eventName;
        private JSONObject properties;
        /**
         * Forwarded only to Ergate; the Sensors call never receives bizIds.
         */
        private String[] bizId;

        public Event(String event) {
            properties = new JSONObject();
            this.eventName = event;
        }

        public Event prop(String key, Object value) {
            try {
                // A failing put is logged and the chain goes on without that key.
                properties.put(key, value);
            } catch (JSONException e) {
                TrackLog.e("", e);
            }
            return this;
        }

        public Event props(HashMap<String, Object> map) {
            if (map != null && !map.isEmpty()) {
                try {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        properties.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    TrackLog.e("", e);
                }
            }
            return this;
        }

        public Event props(JSONObject jsonObject) {
            // Replaces everything added by earlier prop or props calls, so call it first when
            // mixing; keys added afterwards are written into the given object itself.
            this.properties = jsonObject;
            return this;
        }

        public Event bizIds(String[] strings) {
            this.bizId = strings;
            return this;
        }

        public void commit() {
            // 交给 trackEvent 上报，空属性按 null 传递
            trackEvent(eventName, properties.length() == 0 ? null : properties, bizId);
        }
    }

    /**
     * 事件埋点
     *
     * @param event      事件名称
     * @param properties 属性(须是json)，为 null 时按空属性上报
     * @param bizIds     bizId (C,C,C,C)
     */
    public static void trackEvent(final String event, JSONObject properties, String[] bizIds) {
        // A null or empty event name is dropped before any routing.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (properties == null) {
            properties = new JSONObject();
        }
        // REPORT_ERGATE_ONLY sends the event only to Ergate, with bizIds; REPORT_ERGATE_SENSOR
        // sends the same properties object to both. Any other value, null included, sends it only
        // to Sensors.
        String configStr = TrackStrategyConfigManager.getInstance().getConfig(event);
        // 根据策略决定上报到哪些通道
        if (TrackConst.REPORT_ERGATE_ONLY.equals(configStr)) {
            // 上传 ergate
            Ergate.tTrack(event, bizIds, properties);
        } else if (TrackConst.REPORT_ERGATE_SENSOR.equals(configStr)) {
            // 上传 ergate 和 神策
            Ergate.tTrack(event, bizIds, properties);
            // Uses sContext, which is only set by init.
            SensorsDataAPI.sharedInstance(sContext).track(event, properties);
        } else {
            SensorsDataAPI.sharedInstance(sContext).track(event, properties);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // WebView 处理
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 开启神策webView埋点, 需要在{@link #init(Context, IConfig)} 之后调用
     *
     * @param webView WebView
     * @param debug   传给神策 showUpWebView 的第二个参数
     */
    public static void showUpWebView(WebView webView, boolean debug) {
        // 神策 处理
        SensorsDataAPI.sharedInstance(sContext).showUpWebView(webView, debug, true);
        // Ergate 处理
        Ergate.enableWebView(webView);
    }

    /**
     * 启用WebView {@link #init(Context, IConfig)} 之后调用
     */
    @Deprecated
    public static void enableErgateWebView(WebView webView) {
        // Covers Ergate only; showUpWebView also sets up Sensors WebView tracking.
        Ergate.enableWebView(webView);
    }

    /**
     * 处理 ergate h5的 上报 {@link #enableErgateWebView(WebView)} 之后调用
     *
     * @param view {@link WebView}
     * @param url  url
     * @return Ergate 的处理结果
     */
    public static boolean shouldOverrideUlrLoading(WebView view, String url) {
        // Returns Ergate's decision for the URL unchanged.
        return Ergate.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 用户 id 变更时调用此方法，同时也会 改变 神策的登录用户
     *
     * @param userId userId
     */
    public static void changeUserId(String userId) {
        // Ergate gets the raw id, while Sensors gets the same salted hash that login computes.
        Ergate.setUserId(userId);
        SensorsDataAPI.sharedInstance(sContext).login(TrackUnion.toSHA256(userId + USER_SALT));
    }

    /**
     * 以链式风格 上报事件
     * <p>
     * -----------------------------------------
     * -- 例如：
     * JSONObject props = new JSONObject();
     * props.put("test1", "a");
     * props.put("test2", "b");
     * <p>
     * TrackUnion.track("BUTTON_CLICK").props(props).bizIds(new String[]{"2","2","2","2","2"}).commit();
     * TrackUnion.track("BUTTON_CLICK").prop("test","aaa").prop("test2","bbb").commit();
     * -----------------------------------------
     *
     * @param eventId
     * @return
     */
    public static Event track(String eventId) {
        // Nothing is sent until commit is called on the returned builder.
        return new Event(eventId);
    }

}
