/*
 * Starts Huawei push in two steps: init first overlays the AGConnect configuration with a JSON
 * string from the app's manifest meta-data, then fetches an HCM token on a new thread and hands a
 * non-empty token to MessageDispatcher under the name HUAWEI. The overlay has to run before the
 * token request, because that request reads client/app_id from the same configuration. A null
 * context returns early, and failures in either step are logged through PushLog, never thrown to
 * the caller.
 */
package com.meldenix.ccd.pluto.cmbpush.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meldenix.ccd.library.util.StringUtils;
import com.meldenix.ccd.pluto.cmbpush.PushLog;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hms.aaid.HmsInstanceId;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HuaweiInitiator extends BaseVendorInitiator {

    @Override
    public void init(final Context context) {
        try {
            if (context == null) {
                PushLog.d("Huawei init context null:");
                return;
            }
            initHuaWeiConfig(context);
            initToken(context);
        } catch (Exception e) {
            PushLog.d("Huawei init error:" + e.getMessage());
        }
    }

    /**
     * 注册华为推送
     */
    private void initHuaWeiConfig(Context context) {
        PushLog.d("get agconnect-services :begin");
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the app has no meta-data bundle, metaData is null and the resulting exception is
            // caught below, so the packaged agconnect configuration stays in use and initToken
            // still runs.
            final String configStr = ai.metaData.getString("com.huawei.hms.config");
            if (!StringUtils.isStrEmpty(configStr)) {
                // 用 meta-data 中的配置覆盖 agconnect 配置
                AGConnectServicesConfig.fromContext(context).overlayWith(new LazyInputStream(context.getApplicationContext()) {
                    @Override
                    public InputStream get(Context context) {
                        // Builds a fresh stream from the captured string on every get call,
                        // encoded as UTF-8.
                        return new ByteArrayInputStream(configStr.getBytes(StandardCharsets.UTF_8));
                    }
                });
            }
        } catch (Exception e) {
            PushLog.d("get agconnect-services error:" + e.getMessage());
        }
    }

    /**
     * 获取华为 push token
     */
    private void initToken(final Context context) {
        PushLog.d("getToken:begin");
        // Runs on its own thread so the blocking HmsInstanceId.getToken call stays off the
        // caller's thread; init returns before any token arrives.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String strToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    // A null or empty token is only logged, not dispatched.
                    if (!StringUtils.isStrEmpty(strToken)) {
                        MessageDispatcher.dispatchRegisterSuccessMsg(context, "HUAWEI", strToken);
                    }
                    PushLog.d("get token:" + strToken);
                } catch (Exception e) {
                    PushLog.d("get token failed, " + e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void release(Context context) {
    }
}
