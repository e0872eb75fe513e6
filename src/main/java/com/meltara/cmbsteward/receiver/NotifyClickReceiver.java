/*
 * Handles taps on notifications built by StewardPushReceiver. It saves the pageUrl and tabIndex
 * extras through SpUtils, opens StewardHomeActiviy as a launcher entry and then posts an empty
 * EventBus event, so any subscriber has to read the target from the saved values.
 */
package com.meltara.cmbsteward.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.bean.StewardNotificationClickEventData;
import com.meltara.cmbsteward.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 作用:通知栏点击,所要调到目标界面
 */

public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent || null == context) {
            return;
        }

        String pageUrl = intent.getStringExtra("pageUrl");
        String tabIndex = intent.getStringExtra("tabIndex");

        // The values are saved before the activity start and the event post, so both find them
        // already stored. Missing extras are stored as null.
        SpUtils.putString(context, "pageUrl", pageUrl);
        SpUtils.putString(context, "tabIndex", tabIndex);

        // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start
        // one from here.
        Intent tIntent = new Intent("android.intent.action.MAIN");

        //添加Category，属于Launcher类别
        tIntent.addCategory("android.intent.category.LAUNCHER");

        //设置要启动的应用
        tIntent.setComponent(new ComponentName(context.getApplicationContext(), StewardHomeActiviy.class));

        //设置启动的标记
        tIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        //启动主界面
        context.startActivity(tIntent);

        // 通知tab栏变换
        StewardNotificationClickEventData eventData = new StewardNotificationClickEventData();
        // The event carries no fields; it only signals that the saved pageUrl and tabIndex have
        // changed.
        EventBus.getDefault().post(eventData);
    }
}
