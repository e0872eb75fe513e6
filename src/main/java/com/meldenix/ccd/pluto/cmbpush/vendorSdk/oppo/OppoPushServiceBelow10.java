/*
 * Forwards each non-null data message from the HeyTap push SDK, received through a
 * CompatibleDataMessageCallbackService subclass, as a notification-click event tagged "OPPO"
 * carrying the message's notify ID and content.
 */
package com.meldenix.ccd.pluto.cmbpush.vendorSdk.oppo;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.PushConstant;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushServiceBelow10 extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        if (dataMessage == null){
            return;
        }
        MessageDispatcher.dispatchNotifyEventMsg(context,"OPPO",PushConstant.EVENT_NOTIFICATION_CLICKED,dataMessage.getNotifyID(),dataMessage.getContent());
    }
}
