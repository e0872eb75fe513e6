/*
 * Stand-in for the OPPO (Heytap) push SDK's data message service (com.heytap.msp.push.service), the
 * base of the app's service; processMessage does nothing unless overridden. deliverMessage plays
 * the OPPO push service: it builds a DataMessage and hands it to the service that the app's
 * manifest declares for com.heytap.msp.push.RECEIVE_MCS_MESSAGE (Android 10 and later) or
 * com.coloros.mcs.action.RECEIVE_MCS_MESSAGE (earlier), made and attached to the app's context.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;

public class DataMessageCallbackService extends Service {

    public static void deliverMessage(Context context, int notifyId, String content) {
        Intent intent = new Intent(Build.VERSION.SDK_INT >= 29 ? "com.heytap.msp.push.RECEIVE_MCS_MESSAGE"
                : "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no service declared for " + intent.getAction());
        }
        DataMessageCallbackService service;
        try {
            service = (DataMessageCallbackService) Class.forName(found.get(0).serviceInfo.name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.processMessage(service, new DataMessage(notifyId, content));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage dataMessage) {
    }
}
