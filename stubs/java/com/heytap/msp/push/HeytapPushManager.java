/*
 * Stand-in for the OPPO (Heytap) push SDK's manager (com.heytap.msp.push). After init, push is
 * supported; register answers through ICallBackResultService.onRegister, with code 0 and a
 * register id made from the app's package and app key (a non-zero code when the key or secret is
 * empty); unRegister answers through onUnRegister.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    private static Context sContext;
    private static ICallBackResultService sCallback;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        return sContext != null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        sCallback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(1, null);
            return;
        }
        String registerId = context.getPackageName() + "/" + appKey;
        callback.onRegister(0, UUID.nameUUIDFromBytes(registerId.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static void unRegister() {
        if (sCallback != null) {
            sCallback.onUnRegister(0);
            sCallback = null;
        }
    }
}
