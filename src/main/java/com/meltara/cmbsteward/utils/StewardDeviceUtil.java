/*
 * Supplies a per-install device id and a network check, both falling back to the application
 * object kept in Common. The id is a random UUID, uppercased with dashes removed, generated on
 * first use and saved to preferences under DEVICE_ID. Later calls read it back, so it stays the
 * same until the stored value is cleared.
 */
package com.meltara.cmbsteward.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltara.cmbsteward.global.Common;
import com.meldenix.ccd.library.util.StringUtils;

import java.util.UUID;

/**
 * Steward设备工具类
 */

public class StewardDeviceUtil {
    private static final String DEVICE_ID = "steward_" + "deviceId";


    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        //如果传入的为null需要从自己类里拿
        context = null != context ? context : Common.application;
        // Only the application context is passed on, whichever context was given.
        context = context.getApplicationContext();

        String deviceId = getDeviceIdFromSP(context);
        // An empty stored value counts as missing, so a new id is generated and overwrites it.
        if (!StringUtils.isStrEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getTempLocalDeviceId();
        syncDeviceIdToSP(context, deviceId);

        return deviceId;
    }

    /*********************私有工具方法**************************/

    /**
     * 获取临时设备id
     */
    private static String getTempLocalDeviceId() {
        // Yields 32 uppercase hex characters; for example 1b4e28ba-2fa1-... becomes
        // 1B4E28BA2FA1...
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * 将deviceId同步到配置文件
     */
    private static void syncDeviceIdToSP(Context context, String deviceId) {
        SpUtils.putString(context, DEVICE_ID, deviceId);
    }

    /**
     * 获取设备id
     */
    private static String getDeviceIdFromSP(Context context) {
        return SpUtils.getString(context, DEVICE_ID);
    }

    /**
     * 检测网络
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Common.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // True as soon as any reported network is CONNECTED; a missing service or an empty
            // list gives false.
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            int len = ni.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }
}
