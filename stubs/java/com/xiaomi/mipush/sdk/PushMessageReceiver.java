/*
 * Stand-in for the MiPush SDK's receiver (com.xiaomi.mipush.sdk), the base of the app's receiver;
 * its callbacks do nothing unless overridden. deliverMessage plays the MiPush service: it builds a
 * MiPushMessage and hands it to the receiver that the app's manifest declares for
 * com.xiaomi.mipush.RECEIVE_MESSAGE, as a pass-through message, an arrived or a clicked
 * notification.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final int PASS_THROUGH = 0;
    public static final int ARRIVED = 1;
    public static final int CLICKED = 2;

    public static void deliverMessage(Context context, int kind, int notifyId, String content) {
        PushMessageReceiver receiver = appReceiver(context);
        MiPushMessage message = new MiPushMessage(notifyId, content);
        if (kind == PASS_THROUGH) {
            receiver.onReceivePassThroughMessage(context, message);
        } else if (kind == ARRIVED) {
            receiver.onNotificationMessageArrived(context, message);
        } else {
            receiver.onNotificationMessageClicked(context, message);
        }
    }

    static PushMessageReceiver appReceiver(Context context) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no receiver declared for " + intent.getAction());
        }
        try {
            return (PushMessageReceiver) Class.forName(found.get(0).activityInfo.name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Messages reach the callbacks through deliverMessage and MiPushClient, not through intents.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
