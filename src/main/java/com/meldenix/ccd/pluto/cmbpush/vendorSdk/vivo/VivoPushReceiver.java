/*
 * Forwards notification clicks from the vivo push SDK to MessageDispatcher as click events tagged
 * "VIVO".
 */
package com.meldenix.ccd.pluto.cmbpush.vendorSdk.vivo;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.PushConstant;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
    }


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        if (upsNotificationMessage == null){
            return;
        }
        // The message's params map is serialized as a JSON object string for "content", and notify
        // ID 0 is sent because none is taken from the message.
        MessageDispatcher.dispatchNotifyEventMsg(context,"VIVO",PushConstant.EVENT_NOTIFICATION_CLICKED,0,new JSONObject(upsNotificationMessage.getParams()).toString());
    }


}
