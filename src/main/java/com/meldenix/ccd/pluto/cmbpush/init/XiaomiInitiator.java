/*
 * Registers Xiaomi push with the app id and key from manifest meta-data, but only when running in
 * the main process; release unregisters.
 */
package com.meldenix.ccd.pluto.cmbpush.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meldenix.ccd.pluto.cmbpush.utils.Util;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiInitiator extends BaseVendorInitiator {
    @Override
    public void init(Context context) {
        String appKey = "";
        String appId = "";
        // 注册push服务, 仅在主进程初始化
        if (Util.isInMainProcess(context)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appId = ai.metaData.getString("MIPUSH_APPID");
                appKey = ai.metaData.getString("MIPUSH_APPKEY");
            } catch (PackageManager.NameNotFoundException e) {
            }
            MiPushClient.registerPush(context, appId, appKey);
        }
    }

    @Override
    public void release(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
