/*
 * Maps MiPush SDK callbacks to MessageDispatcher broadcasts tagged "Xiaomi". Pass-through messages
 * become pass-through events, and notification arrival and click become the matching notify events
 * with the message's notify ID and content. A successful register command becomes a
 * register-success event. When the SDK asks for permissions, the receiver launches
 * PermissionActivity with the requested list, and null messages are dropped without a broadcast.
 */
package com.meldenix.ccd.pluto.cmbpush.vendorSdk.xiaomi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meldenix.ccd.pluto.cmbpush.PushConstant;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage == null){
            return;
        }
        MessageDispatcher.dispatchPTMsg(context,"Xiaomi",miPushMessage.getContent());

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
       if(miPushMessage == null){
           return;
       }
        MessageDispatcher.dispatchNotifyEventMsg(context,"Xiaomi",PushConstant.EVENT_NOTIFICATION_ARRIVED,miPushMessage.getNotifyId(),miPushMessage.getContent());

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage == null){
            return;
        }
        MessageDispatcher.dispatchNotifyEventMsg(context,"Xiaomi",PushConstant.EVENT_NOTIFICATION_CLICKED,miPushMessage.getNotifyId(),miPushMessage.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        if (miPushCommandMessage == null){
            return;
        }
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // This is the first command argument, or null when the list is null or empty; for a
        // successful register it is passed on as the registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        // Only the "register" command with result code 0 is broadcast; other commands and failed
        // registrations are dropped.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                MessageDispatcher.dispatchRegisterSuccessMsg(context,"Xiaomi",cmdArg1);
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // Both the device and the app's targetSdkVersion must be at least API 23, the level where
        // runtime permission requests apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("permissions",permissions);
            // The explicit component in this app's own package routes the intent straight to
            // PermissionActivity.
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is required because this context is not necessarily an Activity;
            // EXCLUDE_FROM_RECENTS keeps the short-lived screen out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
