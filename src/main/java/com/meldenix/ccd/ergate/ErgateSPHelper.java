/*
 * Stores the database password, encrypted with ErgateConfig's cipher, in the key-value store.
 * Reading it falls back to the older "ergate_sp" SharedPreferences and copies any value found
 * there into the key-value store. The last report time is kept in SharedPreferences. All
 * SharedPreferences access needs ErgateConfig.getContext() to be set first.
 */
package com.meldenix.ccd.ergate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldenix.ccd.ergate.provider.ErgateKVPairHelper;

class ErgateSPHelper {

    private static final String SP_NAME = "ergate_sp";
    private static final String KEY_PASSWORD = "ergate_db";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";

    static void setDBPassword(Context context, String password) {
        ErgateKVPairHelper.put(context, KEY_PASSWORD, ErgateConfig.getCipher().encrypt(password));
    }

    static String getDBPassword(Context context) {
        String password = ErgateKVPairHelper.get(context, KEY_PASSWORD, "");
        if (TextUtils.isEmpty(password)) {
            password = getSharedPreferences().getString(KEY_PASSWORD, "");
            // 将旧SharedPreferences中的密码迁移到KV存储
            if (!TextUtils.isEmpty(password)) {
                // The copied value is the same encrypted text, so the decrypt below applies to
                // either source.
                ErgateKVPairHelper.put(context, KEY_PASSWORD, password);
            }
        }
        // An empty password is returned as-is without calling the cipher.
        return !TextUtils.isEmpty(password) ? ErgateConfig.getCipher().decrypt(password) : password;
    }

    static void setLastReportTime(long time) {
        getSharedPreferences().edit().putLong(KEY_LAST_REPORT_TIME, time).apply();
    }

    static long getLastReportTime() {
        return getSharedPreferences().getLong(KEY_LAST_REPORT_TIME, 0);
    }

    static SharedPreferences getSharedPreferences() {
        return ErgateConfig.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences getSharedPreferences(String name) {
        return ErgateConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
