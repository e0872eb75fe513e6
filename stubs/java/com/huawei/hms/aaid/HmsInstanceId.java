/*
 * Stand-in for the HMS SDK's instance id (com.huawei.hms.aaid). getToken answers as HMS would, with
 * a token made from the app's package and app id; an empty app id is refused.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("no app id");
        }
        String token = context.getPackageName() + "/" + appId;
        return UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
