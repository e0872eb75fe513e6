/*
 * Stand-in for the vivo push SDK's receiver (com.vivo.push.sdk), the base of the app's receiver;
 * its callbacks do nothing unless overridden. deliverClick plays the vivo push service when the
 * user taps a notification: it builds a UPSNotificationMessage with the given params and hands it
 * to the receiver that the app's manifest declares for com.vivo.pushclient.action.RECEIVE.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.List;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static void deliverClick(Context context, Map<String, String> params) {
        Intent intent = new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no receiver declared for " + intent.getAction());
        }
        try {
            OpenClientPushMessageReceiver receiver = (OpenClientPushMessageReceiver)
                    Class.forName(found.get(0).activityInfo.name).newInstance();
            receiver.onNotificationMessageClicked(context, new UPSNotificationMessage(params));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Messages reach the callbacks through deliverClick, not through intents.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
