/*
 * Stand-in for the vivo push SDK's client (com.vivo.push). initialize reads the app id from the
 * manifest's meta-data com.vivo.push.app_id; turnOnPush answers through
 * IPushActionListener.onStateChanged, with state 0 and a reg id made from the app's package and
 * app id (a non-zero state when there is no app id); turnOffPush drops the reg id.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {

    private static PushClient sInstance;

    private final Context context;
    private String appId;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context.getApplicationContext());
        }
        return sInstance;
    }

    public void initialize() {
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.vivo.push.app_id");
        } catch (Exception e) {
            appId = null;
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStateChanged(1);
            return;
        }
        String id = context.getPackageName() + "/" + appId;
        regId = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public String getRegId() {
        return regId;
    }
}
