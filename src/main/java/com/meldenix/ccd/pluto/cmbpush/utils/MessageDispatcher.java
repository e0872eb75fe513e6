/*
 * Turns push events from the vendor receivers into in-process broadcasts that share one action
 * string, so a single registered receiver sees every event and tells them apart by the integer
 * "action" extra. Each method builds a fresh Intent and adds the "pushProvider" tag. It then adds
 * an event-specific payload under "content", "notify_id" or "register_id" and sends it through
 * LocalBroadcastManager, which keeps it inside the app.
 */
package com.meldenix.ccd.pluto.cmbpush.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meldenix.ccd.pluto.cmbpush.PushConstant;

public class MessageDispatcher {


    /**
     * 透传消息通知
     */
    public static void dispatchPTMsg(Context context, String pushProvider, String content) {
        Intent intent = new Intent();
        intent.setAction("com.meldenix.ccd.pluto.cmbpush.action");
        // The event code is fixed here, whereas dispatchNotifyEventMsg takes it from the caller.
        intent.putExtra("action", PushConstant.EVENT_PT_MSG);
        intent.putExtra("pushProvider", pushProvider);
        intent.putExtra("content", content);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 通知消息事件（到达、点击等）
     */
    public static void dispatchNotifyEventMsg(Context context, String pushProvider,int action, int notifyId,
                                              String content) {
        Intent intent = new Intent();
        intent.setAction("com.meldenix.ccd.pluto.cmbpush.action");
        intent.putExtra("action", action);
        intent.putExtra("notify_id", notifyId);
        intent.putExtra("pushProvider", pushProvider);
        intent.putExtra("content", content);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 成功注册ID回调
     */
    public static void dispatchRegisterSuccessMsg(Context context, String pushProvider,String registerId) {
        Intent intent = new Intent();
        intent.setAction("com.meldenix.ccd.pluto.cmbpush.action");
        intent.putExtra("action", PushConstant.EVENT_REGISTER_SUCCESS);
        intent.putExtra("pushProvider", pushProvider);
        // The token travels under "register_id", not "content", so a listener must read that key
        // for this event.
        intent.putExtra("register_id", registerId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
