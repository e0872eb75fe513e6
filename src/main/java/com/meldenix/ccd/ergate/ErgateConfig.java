/*
 * Holds the SDK's process-wide settings in static fields: switches for tracking, identifiers,
 * server address and send batching rules. It also holds pluggable HTTP, cipher and business-info
 * implementations, where a custom one set by the host wins over the default built in init. init
 * must run first, because the defaults and the stored context are null until it does.
 */
package com.meldenix.ccd.ergate;

import android.annotation.SuppressLint;
import android.content.Context;

class ErgateConfig {
    /**
     * Only the application context is kept when available, so no Activity is held for the life of
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    /**
     * The master switch starts on, while the auto, page and click switches start off until set.
     */
    private static boolean isEnable = true;
    private static boolean enableAutoTrack;
    private static boolean enablePageTrack;
    private static boolean enableClickTrack;
    private static IAlignedTime alignedTime;
    private static String serverUrl;
    private static String sourceId;
    private static String userId;
    private static String deviceId;

    private static IErgateHttpPost sCustomHttpClient;
    private static IErgateHttpPost sDefaultHttpClient;

    private static IErgateCipher sCustomCipher;
    private static IErgateCipher sDefaultCipher;

    private static IErgateBizInfo sCustomBizInfo;
    private static IErgateBizInfo sDefaultBizInfo;

    private static String buildNum;

    static long appStartSessionTime = 30 * 1000L;// 启动会话时间

    static int sendThresholdForWiFi = 25;

    static long sendIntervalForWiFi = 60;

    static int sendThresholdNotWiFi = 15;

    static long sendIntervalNotWiFi = 200;

    static void init(Context context) {
        // If the context has no application context, the given one is kept as is, which may be
        // null.
        if(context != null && context.getApplicationContext() != null) {
            sContext = context.getApplicationContext();
        } else {
            sContext = context;
        }

        sDefaultHttpClient = new ErgateHttpPostV2();
        sDefaultCipher = new DefaultCipherImpl();
        sDefaultBizInfo = new SimpleErgateBizInfo();
    }

    public static IAlignedTime getAlignedTime() {
        return alignedTime;
    }

    static Context getContext() {
        return sContext;
    }

    static void setEnable(boolean isEnable) {
        ErgateConfig.isEnable = isEnable;
    }

    static boolean isEnable() {
        return isEnable;
    }

    static boolean isAutoTrackEnable() {
        return enableAutoTrack;
    }

    static void setAutoTrackEnableEnable(boolean enableAutoTrack) {
        ErgateConfig.enableAutoTrack = enableAutoTrack;
    }

    static boolean isPageTrackEnable() {
        return enablePageTrack;
    }

    static void setPageTrackEnable(boolean enablePageTrack) {
        ErgateConfig.enablePageTrack = enablePageTrack;
    }

    static boolean isClickTrackEnable() {
        return enableClickTrack;
    }

    static void setClickTrackEnable(boolean enableClickTrack) {
        ErgateConfig.enableClickTrack = enableClickTrack;
    }

    public static void setAlignedTime(IAlignedTime timeAligner) {
        ErgateConfig.alignedTime = timeAligner;
    }

    /**
     * The interval and batch threshold both depend on whether the device is on Wi-Fi: 60 and 25
     * there, 200 and 15 otherwise.
     */
    static long getSendInterval() {
        if(ErgateUtil.isWiFi()) {
            return sendIntervalForWiFi;
        }
        return sendIntervalNotWiFi;
    }

    static int getSendThreshold() {
        if(ErgateUtil.isWiFi()) {
            return sendThresholdForWiFi;
        }
        return sendThresholdNotWiFi;
    }

    static void setServerUrl(String serverUrl) {
        ErgateConfig.serverUrl = serverUrl;
    }

    static String getServerUrl() {
        return serverUrl;
    }

    static String getSourceId() {
        return sourceId;
    }

    static void setSourceId(String sourceId) {
        ErgateConfig.sourceId = sourceId;
    }

    static IErgateHttpPost getHttpClient() {
        // Passing null to the setter restores the default client; the same pattern applies to the
        // cipher and business info.
        return sCustomHttpClient == null ? sDefaultHttpClient : sCustomHttpClient;
    }

    static void setHttpClient(IErgateHttpPost httpClient) {
        ErgateConfig.sCustomHttpClient = httpClient;
    }

    static IErgateCipher getCipher() {
        return sCustomCipher == null ? sDefaultCipher : sCustomCipher;
    }

    static void setCipher(IErgateCipher cipher) {
        ErgateConfig.sCustomCipher = cipher;
    }

    static IErgateBizInfo getCustomBizInfo() {
        return sCustomBizInfo == null ? sDefaultBizInfo : sCustomBizInfo;
    }

    static void setCustomBizInfo(IErgateBizInfo customBizInfo) {
        ErgateConfig.sCustomBizInfo = customBizInfo;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        ErgateConfig.deviceId = deviceId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        ErgateConfig.userId = userId;
    }

    static String getBuildNum() {
        return buildNum;
    }

    static void setBuildNum(String buildNum) {
        ErgateConfig.buildNum = buildNum;
    }

    static long getAppStartSessionTime() {
        return appStartSessionTime;
    }
}
