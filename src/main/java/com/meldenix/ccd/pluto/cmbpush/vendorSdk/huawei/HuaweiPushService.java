/*
 * Receives callbacks from the Huawei HMS push service and forwards two of them to
 * MessageDispatcher tagged "HUAWEI". A new token becomes a register-success broadcast, and the
 * data payload of an incoming message becomes a pass-through broadcast. The remaining callbacks
 * call the parent and only log.
 */
package com.meldenix.ccd.pluto.cmbpush.vendorSdk.huawei;

import com.meldenix.ccd.library.util.StringUtils;
import com.meldenix.ccd.pluto.cmbpush.PushLog;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiPushService extends HmsMessageService {

    /**
     * The public no-argument constructor lets Android instantiate the service.
     */
    public HuaweiPushService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushLog.d( "onNewToken received refresh token");
        // The token is handed on as the registration ID under "register_id".
        MessageDispatcher.dispatchRegisterSuccessMsg(this,"HUAWEI",token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if(message == null){
            PushLog.d( "onMessageReceived received push message null:");
            return;
        }

        String data = message.getData();
        PushLog.d("onMessageReceived received push message data:" + data);
        // A message whose data StringUtils.isStrEmpty reports as empty is logged but not
        // broadcast.
        if(!StringUtils.isStrEmpty(data)){
            doPushMsg(data);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        PushLog.d( "onMessageSent str:" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        PushLog.d( "onSendError s:" + msgId);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        PushLog.d( "onTokenError error:");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        PushLog.d( "onDeletedMessages:");
    }

    private void doPushMsg(String msg){
        // Any exception from the dispatch is caught and logged so it does not escape the HMS
        // callback.
        try{
            MessageDispatcher.dispatchPTMsg(this,"HUAWEI",msg);
        }catch (Exception ex){
            PushLog.d( "doPushMsg error:"+ex.getMessage());
        }
    }

}
