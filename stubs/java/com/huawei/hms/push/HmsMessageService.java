/*
 * Stand-in for the HMS push SDK's message service (com.huawei.hms.push), the base of the app's
 * service; its callbacks do nothing unless overridden. deliverMessage plays HMS: it builds a
 * RemoteMessage with the data payload and hands it to the service that the app's manifest declares
 * for com.huawei.push.action.MESSAGING_EVENT, made and attached to the app's context.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class HmsMessageService extends Service {

    public static void deliverMessage(Context context, String data) {
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no service declared for " + intent.getAction());
        }
        HmsMessageService service;
        try {
            service = (HmsMessageService) Class.forName(found.get(0).serviceInfo.name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
