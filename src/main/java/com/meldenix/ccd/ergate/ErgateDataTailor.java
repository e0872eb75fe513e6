/*
 * Builds the JSON payloads for tracking: dealEnvData gathers device, app and user fields into one
 * environment object, and dealListData turns one ErgateTrackBean into an event object with a fresh
 * id, a timestamp and size-checked data. Blank values are left out rather than written as empty
 * keys. IMSI and IMEI go through a static expiring cache, so calls within ten minutes of a stored
 * lookup reuse it, while every other field is read again on each call. Failures while building are
 * logged, and the partly filled object is still returned.
 */
package com.meldenix.ccd.ergate;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据裁剪：尺寸裁剪
 */
class ErgateDataTailor {
    /**
     * Cache type
     */
    public static final String KEY_IMSI = "KEY_IMSI", KEY_IMEI = "KEY_IMEI";

    /**
     * Tag
     */
    private static final String TAG = "[DataTailor]";

    /**
     * Cache expiry map
     */
    private static ExpiryMap<String, Object> cacheExpiryMap = new ExpiryMap<>();

    /**
     * Maps one of the two cache keys to its live lookup; any other key yields null.
     */
    private static Object getValueByKey(String key) {
        switch (key) {
            case KEY_IMEI:
                return ErgateUtil.getImei();
            case KEY_IMSI:
                return ErgateUtil.getImsi();
            default:
                return null;
        }
    }

    /**
     * Cache-aside read: a null from the map triggers a fresh lookup, which is stored for duration
     * milliseconds. A lookup that itself returns null is repeated on the next call, because a
     * stored null cannot be told apart from a miss.
     */
    private static Object checkAndCache(String key, long duration) {
        Object obj = cacheExpiryMap.get(key);
        if (obj == null) {
            obj = getValueByKey(key);
            cacheExpiryMap.put(key, obj, duration);
        }
        return obj;
    }

    static JSONObject dealEnvData() {
        // 600000 ms is 10 minutes. A null result stays null, so these two fields are left out
        // when missing.
        final String imsi = Objects.toString(checkAndCache(KEY_IMSI, 600000), null);
        final String imei = Objects.toString(checkAndCache(KEY_IMEI, 600000), null);
        final String iccid = ErgateUtil.getICCID();
        final String model = ErgateUtil.getModel();
        final String osVersion = ErgateUtil.getOsVersion();
        final String os = ErgateUtil.getOS();
        final String maker = ErgateUtil.getMaker();
        final String hpixels = ErgateUtil.getHeightPixels();
        final String wpixels = ErgateUtil.getWidthPixels();
        final String display = ErgateUtil.getDisplay();
        final String cpuAbi = ErgateUtil.getCPUABI();
        final String appVersion = ErgateUtil.getAppVersion();
        final String deviceId = ErgateConfig.getDeviceId();
        final String userId = ErgateConfig.getUserId();
        final String appName = ErgateUtil.getAppName();
        final String buildNum = ErgateConfig.getBuildNum();
        final String romVersion = ErgateUtil.getRomVersion();
        // The object is created before any put that could throw, so the catch below still returns
        // the fields added so far instead of null.
        JSONObject handled = null;
        try {
            handled = new JSONObject();
            if (!TextUtils.isEmpty(imsi))
                handled.put("imsi", imsi);
            if (!TextUtils.isEmpty(imei))
                handled.put("imei", imei);
            if (!TextUtils.isEmpty(iccid))
                handled.put("iccid", iccid);
            if (!TextUtils.isEmpty(model))
                handled.put("model", model);
            if (!TextUtils.isEmpty(osVersion))
                handled.put("osversion", osVersion);
            if (!TextUtils.isEmpty(os))
                handled.put("os", os);
            if (!TextUtils.isEmpty(maker))
                handled.put("maker", maker);
            if (!TextUtils.isEmpty(hpixels))
                handled.put("hpixels", hpixels);
            if (!TextUtils.isEmpty(wpixels))
                handled.put("wpixels", wpixels);
            if (!TextUtils.isEmpty(display))
                handled.put("display", display);
            if (!TextUtils.isEmpty(cpuAbi))
                handled.put("cpuabi", cpuAbi);
            if (!TextUtils.isEmpty(appVersion))
                handled.put("appversion", appVersion);
            if (!TextUtils.isEmpty(deviceId))
                handled.put("deviceid", deviceId);
            if (!TextUtils.isEmpty(userId))
                handled.put("userid", userId);
            if (!TextUtils.isEmpty(appName))
                handled.put("appname", appName);
            if (!TextUtils.isEmpty(buildNum))
                handled.put("buildnum", buildNum);
            if (!TextUtils.isEmpty(romVersion))
                handled.put("romversion", romVersion);

            //追踪类型（1：启用自动埋点插件，0：未启用）
            handled.put("trackType", (ErgateAutoUtil.isPluginEnable()) ? "1" : "0");

            // add extra parameters
            HashMap<String, String> extraParams = ErgateConfig.getCustomBizInfo().getEnvExtraParams();
            // Extra parameters are added only for keys not already present, so they cannot replace
            // a built-in field such as imei or trackType. For example, an extra entry model=X is
            // dropped when the device model was found, but kept when the model was blank.
            if (extraParams != null) {
                Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!handled.has(entry.getKey())) {
                        handled.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            ErgateLog.d(TAG + "Fail to deal with env data: " + e.getMessage());
        }
        return handled;
    }

    /**
     * Each call builds a new event object: a 32-character hex uuid (a random UUID with its four
     * hyphens removed), the user id, type, event name, a timestamp from the aligned clock when one
     * is configured or the device clock otherwise, and biz and data when present.
     */
    static JSONObject dealListData(ErgateTrackBean bean) {
        JSONObject handled = new JSONObject();
        IAlignedTime alignedTime = ErgateConfig.getAlignedTime();
        try {
            final String uuid = dealUUID();
            if (!TextUtils.isEmpty(uuid))
                handled.put("uuid", uuid);
            final String userId = ErgateConfig.getUserId();
            if (!TextUtils.isEmpty(userId))
                handled.put("userid", userId);
            if (!TextUtils.isEmpty(bean.eventType))
                handled.put("type", bean.eventType);
            handled.put("timestamp", alignedTime == null ? System.currentTimeMillis() : alignedTime.getAlignedTime());
            if (!TextUtils.isEmpty(bean.eventName))
                handled.put("event", bean.eventName);
            if (bean.bizArray != null) {
                JSONArray jsonArray = new JSONArray();
                for (String str : bean.bizArray) {
                    jsonArray.put(str);
                }
                handled.put("biz", jsonArray);
            }
            // Data of 10 KB or more is replaced by a fixed error object with code 6001, so the
            // event keeps its other fields but loses its payload.
            if (bean.data != null) {
                if (checkDataSize(bean.data))
                    handled.put("data", bean.data);
                else {
                    JSONObject jsonObject = new JSONObject("{\"errorCode\":\"6001\",\"errorMsg\":\"data_too_long\"}");
                    handled.put("data", jsonObject);
                }
            }
        } catch (Exception e) {
            ErgateLog.d(TAG + "Fail to deal with list data" + e.getMessage());
        }
        return handled;
    }

    /**
     * Counts the bytes of the serialized JSON in the platform default charset against a strict
     * limit of 1024 * 10 = 10240, so a payload of exactly 10240 bytes fails the check.
     */
    private static boolean checkDataSize(JSONObject jsonObject) {
        String str = jsonObject.toString();
        return str.getBytes().length < 1024 * 10;
    }

    /**
     * Any exception yields null, which makes dealListData omit the uuid field.
     */
    private static String dealUUID() {
        try {
            return UUID.randomUUID().toString().replace("-", "");
        } catch (Exception ignored) {
            return null;
        }
    }
}
