/*
 * Static entry point for the tracking SDK. Setters write into ErgateConfig, and tracking calls
 * build an ErgateTrackBean, or take WebView JSON, and hand it to whichever ErgateApi getErgateApi
 * picks from the enable flag at call time. init must run with a non-null context while tracking is
 * enabled, because only then are the real implementation's handler threads created. WebView pages
 * reach the same pipeline through an ergate URL that shouldOverrideUrlLoading intercepts.
 */
package com.meldenix.ccd.ergate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ergate {
    private static final String[] DEFAULT_BIZ = {""};

    /**
     * 初始化能力接口
     */
    public static void init(Context context) {
        if (null == context) {
            // A null context only turns tracking off. getErgateApi then returns the empty
            // implementation, so the notify call after the branch does nothing.
            ErgateConfig.setEnable(false);
        } else {
            ErgateConfig.init(context);
            //打点关闭时在主进程清理本地数据库
            if (!ErgateConfig.isEnable() && ErgateUtil.isMainProcess()) {
                ErgateDbHelper.getInstance().dropTable();
                ErgateDbHelper.getInstance().dropDatabase();
            }
            // The implementation is picked after ErgateConfig.init. If the config leaves tracking
            // disabled, only the empty implementation is initialised, and a later enable(true)
            // reaches a DefaultApiImpl whose handlers are null, so its calls return without
            // effect.
            getErgateApi().init(context);
            ErgateAutoUtil.init(context);
            ErgateLog.d("init complete");
            ErgateUncaughtExceptionHandler.getInstance().init();
        }
        // Runs on both branches, but it reaches the report thread only when tracking is enabled.
        getErgateApi().notifySendImmediately();
    }

    /**
     * 对外打开或关闭打点能力
     */
    public static void enable(boolean enable) {
        ErgateConfig.setEnable(enable);
    }

    /**
     * 对外打开或关闭自动采集能力
     */
    @Deprecated
    public static void autoTrackEnable(boolean enable) {
        ErgateConfig.setAutoTrackEnableEnable(enable);
    }

    /**
     * 对外打开或关闭自动采集能力----页面停留时间
     */
    public static void setPageTrackEnable(boolean enable) {
        ErgateConfig.setPageTrackEnable(enable);
    }

    /**
     * 对外打开或关闭自动采集能力----点击事件
     */
    public static void setClickTrackEnable(boolean enable) {
        ErgateConfig.setClickTrackEnable(enable);
    }

    /**
     * 对外打开或关闭log打印能力
     */
    public static void logEnable(boolean enable) {
        ErgateLog.setEnable(enable);
    }

    /**
     * 设置服务器地址
     */
    public static void setServerUrl(String serverUrl) {
        ErgateConfig.setServerUrl(serverUrl);
    }

    /**
     * 设置WIFI网络下向服务器端发送打点数据的时间间隔
     */
    public static void setSendIntervalForWiFi(long interval) {
        // No range check is applied; the value is stored exactly as given.
        ErgateConfig.sendIntervalForWiFi = interval;
    }

    /**
     * 设置WIFI网络下向服务器端发送打点数据的个数阈值
     */
    public static void setSendThresholdForWiFi(int threshold) {
        ErgateConfig.sendThresholdForWiFi = threshold;
    }

    /**
     * 设置非WIFI网络下向服务器端发送打点数据的时间间隔
     */
    public static void setSendIntervalNotWiFi(long interval) {
        ErgateConfig.sendIntervalNotWiFi = interval;
    }

    /**
     * 设置非WIFI网络下向服务器端发送打点数据的个数阈值
     */
    public static void setSendThresholdNotWiFi(int threshold) {
        ErgateConfig.sendThresholdNotWiFi = threshold;
    }

    /**
     * 设置appStart时间间隔
     */
    public static void setAppStartSessionTime(int time) {
        ErgateConfig.appStartSessionTime = time;
    }

    /**
     * 接口外部设置sourceId
     */
    public static void setSourceId(String sourceId) {
        ErgateConfig.setSourceId(sourceId);
    }

    /**
     * 接口外部设置deviceId
     */
    public static void setDeviceId(String deviceId) {
        ErgateConfig.setDeviceId(deviceId);
    }

    /**
     * 接口外部设置userId
     */
    public static void setUserId(String userId) {
        ErgateConfig.setUserId(userId);
    }

    /**
     * 接口外部设置buildNum
     */
    public static void setBuildNum(String buildNum) {
        ErgateConfig.setBuildNum(buildNum);
    }

    /**
     * 设置网络接口
     */
    public static void setHttpPostImpl(IErgateHttpPost httpClient) {
        ErgateConfig.setHttpClient(httpClient);
    }

    /**
     * 设置加密接口
     */
    public static void setCipher(IErgateCipher cipher) {
        ErgateConfig.setCipher(cipher);
    }

    /**
     * 设置业务字段接口
     */
    public static void setBizInfo(IErgateBizInfo bizInfo) {
        ErgateConfig.setCustomBizInfo(bizInfo);
    }


    /**
     * 对外设置time差值
     */
    public static void setAlignedTime(IAlignedTime alignedTime) {
        ErgateConfig.setAlignedTime(alignedTime);
    }


    /**
     * 对外设置自定义加密key
     */
    public static void setCustomCipherKey(String customCipherKey) {
        ErgateAutoUtil.setDecryptNameKey(customCipherKey);
    }

    /**
     * 获取对外发布的api
     */
    static ErgateApi getErgateApi() {
        // Checked on every call, so enable(false) at runtime sends all later tracking calls to the
        // no-op implementation at once.
        if (ErgateConfig.isEnable()) {
            return DefaultApiImpl.getInstance();
        } else {
            return EmptyApiImpl.getInstance();
        }
    }

    /**
     * 定时记录T打点
     */
    public static void tTrack(String eventId, String[] employFlags, JSONObject logContent) {
        // An empty or null event id drops the event silently. T and M are the type codes stored in
        // the bean; the Now variants take the immediate path, while mRecordNow only records.
        if (!TextUtils.isEmpty(eventId)) {
            ErgateTrackBean eventObj = new ErgateTrackBean(eventId, "T",
                    employFlags, logContent);
            getErgateApi().scheduleTrack(eventObj);
        }
    }

    /**
     * 定时记录M打点
     */
    public static void mTrack(String eventId, String[] employFlags, JSONObject logContent) {
        if (!TextUtils.isEmpty(eventId)) {
            ErgateTrackBean eventObj = new ErgateTrackBean(eventId, "M",
                    employFlags, logContent);
            getErgateApi().scheduleTrack(eventObj);
        }
    }

    /**
     * 立即记录T打点
     */
    public static void tTrackNow(String eventId, String[] employFlags, JSONObject logContent) {
        if (!TextUtils.isEmpty(eventId)) {
            ErgateTrackBean eventObj = new ErgateTrackBean(eventId, "T",
                    employFlags, logContent);
            getErgateApi().immediatelyTrack(eventObj);
        }
    }

    /**
     * 立即记录M打点
     */
    public static void mTrackNow(String eventId, String[] employFlags, JSONObject logContent) {
        if (!TextUtils.isEmpty(eventId)) {
            ErgateTrackBean eventObj = new ErgateTrackBean(eventId, "M",
                    employFlags, logContent);
            getErgateApi().immediatelyTrack(eventObj);
        }
    }

    /**
     * 记录但不发送M打点
     */
    public static void mRecordNow(String eventId, String[] employFlags, JSONObject logContent) {
        if (!TextUtils.isEmpty(eventId)) {
            ErgateTrackBean eventObj = new ErgateTrackBean(eventId, "M",
                    employFlags, logContent);
            getErgateApi().immediatelyRecord(eventObj);
        }
    }



    /**
     * 在WebView的UA后追加标识，供网页识别
     */
    public static void enableWebView(WebView view) {
        // Appends the marker on each call, so calling this twice on one WebView appends it twice.
        if (null != view) {
            String uaString = view.getSettings().getUserAgentString();
            view.getSettings().setUserAgentString(uaString + " ergate-android");
        }
    }

    /**
     * 供WebViewClient.shouldOverrideUrlLoading()使用
     *
     * @return false:app不用处理；true:app自己不要处理了
     */
    public static boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String hostName = uri.getHost();
            if ("ergate".equals(scheme)) {
                if ("WebTrack".equals(hostName)) {
                    webTrack(uri.getQueryParameter("data"), uri.getQueryParameter("strategy"));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 解析网页传来的打点数据并入库
     */
    private static void webTrack(String webTrackJson, String webTrackType) {
        if (TextUtils.isEmpty(webTrackJson)) {
            return;
        }
        try {
            // A malformed array throws and is logged, with nothing tracked. Elements that are not
            // objects are skipped.
            JSONArray jsonArr = new JSONArray(webTrackJson);
            // Read once before the loop, so every element gets the same user id, which replaces
            // any userid the page sent. When no user id is set, the page's own value stays.
            String oldUserId = ErgateConfig.getUserId();
            if (jsonArr.length() > 0) {
                for (int i = 0, resultLen = jsonArr.length(); i < resultLen; i++) {
                    JSONObject jsonObj = jsonArr.optJSONObject(i);
                    if (null == jsonObj) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(oldUserId)) {
                        jsonObj.put("userid", oldUserId);
                    }
                    // Only the exact strategy string immediate selects immediate upload. A missing
                    // or any other value falls back to scheduled upload.
                    if ("immediate".equals(webTrackType)) {
                        getErgateApi().webImmediatelyTrack(jsonObj);
                    } else {
                        getErgateApi().webScheduleTrack(jsonObj);
                    }
                }
            }
        } catch (Exception e) {
            ErgateLog.e("", e);
        }
    }

    /**
     * 定期上报库里的条数
     */
    public static long countDBSche() {
        // Reads the store directly, whatever the enable flag says.
        return ErgateDbHelper.getInstance().getCurrentCountSchedule();
    }

    /**
     * 立即上报库里的条数
     */
    public static long countDBImme() {
        return ErgateDbHelper.getInstance().getCurrentCountImmediately();
    }
}
