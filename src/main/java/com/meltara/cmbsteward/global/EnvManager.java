package com.meltara.cmbsteward.global;

import android.content.Context;
import android.text.TextUtils;

import com.meltara.cmbsteward.activity.StewardChangeEnvActivity;
import com.meltara.cmbsteward.utils.SpUtils;

/**
 * Applies the server environment chosen on StewardChangeEnvActivity (or by the start command) when
 * the app starts.
 */
public class EnvManager {

    public static final String CHANGE_ENV = StewardChangeEnvActivity.CHANGE_ENV;

    public static void initEnvModel(Context context) {
        String env = SpUtils.getString(context, CHANGE_ENV);
        if (!TextUtils.isEmpty(env)) {
            HostConst.changeEnv(env);
        }
    }
}
