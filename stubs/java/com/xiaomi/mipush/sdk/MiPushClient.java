/*
 * Stand-in for the MiPush SDK's client (com.xiaomi.mipush.sdk). registerPush answers as the MiPush
 * service would: the app's receiver gets onReceiveRegisterResult with command "register", result
 * 0 and a reg id made from the app's package and app id (a non-zero result when the id or key is
 * empty).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        List<String> arguments = new ArrayList<>();
        long resultCode = 1;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            String regId = context.getPackageName() + "/" + appId;
            arguments.add(UUID.nameUUIDFromBytes(regId.getBytes(StandardCharsets.UTF_8)).toString());
            resultCode = 0;
        }
        PushMessageReceiver.appReceiver(context).onReceiveRegisterResult(context,
                new MiPushCommandMessage("register", arguments, resultCode));
    }

    /**
     * Nothing is kept for a registration, so there is nothing to undo.
     */
    public static void unregisterPush(Context context) {
    }
}
