/*
 * Reads and writes tracking data in private SharedPreferences, by default in the "track_sp" file,
 * which holds the sensor encryption key. Each call goes through TrackConfig's context, so that
 * context must be set first.
 */
package com.meldenix.ccd.pluto.track;

import android.content.Context;
import android.content.SharedPreferences;

class TrackSPHelper {

    private static final String SP_NAME = "track_sp";
    private static final String SENSOR_KEY = "SensorKey";

    static void setSensorEncryptKey(String encryptKey) {
        getSharedPreferences().edit().putString(SENSOR_KEY, encryptKey).apply();
    }

    static String getSensorEncryptKey() {
        // Returns an empty string when no key has been stored yet.
        return getSharedPreferences().getString(SENSOR_KEY, "");
    }

    static SharedPreferences getSharedPreferences() {
        return TrackConfig.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences getSharedPreferences(String name) {
        return TrackConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
