package com.meltara.cmbsteward.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltara.cmbsteward.global.Common;

/**
 * SharedPreferences helpers. getValue/setValue/applyValue use the named file of the application
 * (Common.application); putString/getString use the default file of the given context.
 */
public class SpUtils {

    /** @return the stored value, or def when the key is missing */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String spName, String key, T def) {
        Object value = sp(spName).getAll().get(key);
        return value == null ? def : (T) value;
    }

    /** Stores Boolean, Integer, Long and Float as such, anything else as its text (null removes). */
    public static void setValue(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /** Like setValue, written in the background. */
    public static void applyValue(String spName, String key, boolean value) {
        sp(spName).edit().putBoolean(key, value).apply();
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /** @return the stored text, or null */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    private static SharedPreferences sp(String spName) {
        return Common.application.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
