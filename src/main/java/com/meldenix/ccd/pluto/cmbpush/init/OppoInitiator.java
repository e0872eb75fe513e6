/*
 * Starts OPPO (HeytapPush) push: init initialises the SDK with the application context, reads the
 * app key and secret from manifest meta-data, creates two high-importance notification channels in
 * their own groups, and registers only when the device supports the service. The registration
 * result comes back through CmbICallBackResultService, which dispatches a successful register id
 * under the name OPPO. Any exception inside init is logged and skips the steps after it.
 */
package com.meldenix.ccd.pluto.cmbpush.init;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import com.meldenix.ccd.pluto.cmbpush.PushLog;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoInitiator extends BaseVendorInitiator{

    @Override
    public void init(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            HeytapPushManager.init(appContext, false);
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // If metaData is null this throws before any channel is created or registration
            // attempted, and the catch below only logs it.
            String appKey = ai.metaData.getString("OPPOPUSH_APPKEY");
            String appSecret = ai.metaData.getString("OPPOPUSH_APPSECRET");
            createNotificationChannel(appContext,"primary_msg_channel", "重要通知", "primary_msg_group", "重要通知");
            createNotificationChannel(appContext,"normal_msg_channel", "普通通知", "normal_msg_group", "普通通知");
            // The channels are created even on devices where isSupportPush is false.
            if (HeytapPushManager.isSupportPush()) {
                HeytapPushManager.register(appContext, appKey, appSecret, new CmbICallBackResultService(appContext));
            }
        } catch (Exception e) {
            PushLog.d("oppo push init error:" + e.getMessage());
        }
    }

    @Override
    public void release(Context context) {
        // Unregisters without using the context and without checking isSupportPush; the callback's
        // onUnRegister does nothing with the result.
        HeytapPushManager.unRegister();
    }

    private void createNotificationChannel(Context context,String channelId, String channelName, String groupId, String groupName) {
        // Channels and groups exist only from API 26, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.RED);
            channel.setGroup(groupId);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The group is registered before the channel that names it in setGroup; both calls
                // are skipped if the notification service is unavailable.
                notificationManager.createNotificationChannelGroup(group);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Keeps the application context passed in from init for use when dispatching; of its five
     * callbacks, only onRegister acts on what it receives.
     */
    private class CmbICallBackResultService implements ICallBackResultService {
        private Context mContext;
        private CmbICallBackResultService(Context context){
            mContext = context;
        }
        @Override
        public void onRegister(int responseCode, String registerId) {
            // Only code 0 counts as success; registerId is then dispatched as the OPPO registration value.
            if (responseCode == 0) {
                MessageDispatcher.dispatchRegisterSuccessMsg(mContext, "OPPO", registerId);
            } else {
                PushLog.d("oppo push register fail errorCode:"+responseCode);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {

        }

        @Override
        public void onSetPushTime(int responseCode, String pushTime) {
        }

        @Override
        public void onGetPushStatus(int code,int status) {
        }

        @Override
        public void onGetNotificationStatus(int responseCode, int status) {

        }
    }

}
