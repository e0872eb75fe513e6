package com.meldenix.ccd.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtils {
    private static final String SP_NAME = "cmb_device_id";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * A random id made on first use and kept in preferences, so it stays the same until the app's
     * data is cleared.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = SpUtils.getSharedPreferences(context, SP_NAME);
        String deviceId = SpUtils.getValue(sp, KEY_DEVICE_ID, "");
        if (StringUtils.isStrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SpUtils.setValue(sp, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
