/*
 * Receives pass-through messages from the push SDK, parses their JSON content with Gson and shows
 * a notification whose tap broadcasts to NotifyClickReceiver with the page and tab taken from a
 * nested customer-data JSON. Once the notification is shown, it saves that target, reports a
 * push-arrival tracking event and plays a voice prompt; when playback finishes, onVoiceComplete
 * reports a voice event. A successful registration saves the client id and provider name, which
 * NetWorkServiceImpl later reads. Each tracking call creates a new NetWorkServiceImpl on the
 * application instance.
 */
package com.meltara.cmbsteward.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.meltara.cmbsteward.bean.StewardPayloadBean;
import com.meltara.cmbsteward.bean.StewardPushCustomerDataBean;
import com.meltara.cmbsteward.global.StewardApplication;
import com.meltara.cmbsteward.network.NetWorkService;
import com.meltara.cmbsteward.network.NetWorkServiceImpl;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.voice.VoicePlay;
import com.meltara.cmbsteward.wangpos.Reflect;
import com.meldenix.ccd.pluto.cmbpush.CMBPushReceiver;
import com.meldenix.ccd.pluto.cmbpush.model.PushMessageBean;
import com.google.gson.Gson;

/**
 * The class is also its own voice-completion listener; showNotification registers it before each
 * playback.
 */
public class StewardPushReceiver extends CMBPushReceiver implements VoicePlay.OnVoicePlayCompleteListener {

    /**
     * cmb_push 重写
     * 透传消息
     *
     * @param context         上下文
     * @param pushMessageBean 该条push消息的相关元素
     */
    @Override
    public void onPassThroughMsg(Context context, PushMessageBean pushMessageBean) {
        // The base receiver's handling runs first, before the null check below.
        super.onPassThroughMsg(context, pushMessageBean);


        // With no context, the message is dropped before any parsing.
        if (null == context) {
            return;
        }

        String content = pushMessageBean.getContent();
        String providor = pushMessageBean.getPushProvidor();

        // 将接收的push信息转换成实体
        String androidContent = pushMessageBean.getContent();

        Gson gson = new Gson();
        // Gson gives null for null or empty content, which the next check drops. Malformed JSON
        // throws out of this method.
        final StewardPayloadBean pushInfo = gson.fromJson(androidContent, StewardPayloadBean.class);

        // 如果获取到内容为空的消息
        if (null == pushInfo) {

            return;
        }

        // 显示通知栏
        showNotification(context, pushInfo);
    }


    /**
     * cmb_push 重写
     * 用户点击了notification
     *
     * @param ctx             上下文
     * @param pushMessageBean 该条push消息的相关元素
     */
    @Override
    public void onNotificationMsgClicked(Context ctx, PushMessageBean pushMessageBean) {
        // A tap on a notification built in showNotification fires the NotifyClickReceiver
        // broadcast set as its content intent.
        super.onNotificationMsgClicked(ctx, pushMessageBean);


        // push消息内容
        String buffer = pushMessageBean.getContent();

        // push消息提供商
        String providor = pushMessageBean.getPushProvidor();

        // 通知id
        int notifyId = pushMessageBean.getNotifyId();

    }

    /**
     * cmb_push 重写
     * 用户收到了notification
     *
     * @param context         上下文
     * @param pushMessageBean 该条push消息的相关元素
     */
    @Override
    public void onNotificationMsgArrived(Context context, PushMessageBean pushMessageBean) {
        super.onNotificationMsgArrived(context, pushMessageBean);

        // push消息内容
        String buffer = pushMessageBean.getContent();

        // push消息提供商
        String providor = pushMessageBean.getPushProvidor();

        // 通知id
        int notifyId = pushMessageBean.getNotifyId();

    }

    /**
     * cmb_push 重写
     * 开启push的通路
     *
     * @param context           上下文
     * @param providorpName     push提供商
     * @param registrationToken cid
     */
    @Override
    public void onRegisterSuccess(Context context, String providorpName, String registrationToken) {
        // The token and provider are stored only when a context is present; the "clientId" key is
        // the one NetWorkServiceImpl.trackEvent reads.
        super.onRegisterSuccess(context, providorpName, registrationToken);

        Log.e("====", "regId received", null);

        if (null != context) {
            // 将cid存储起来
            SpUtils.putString(context, "clientId", registrationToken);

            // 存储push提供商
            SpUtils.putString(context, "pushProvider", providorpName);
        }
    }


    /**
     * 显示通知栏
     *
     * @param pushInfo 推送内容
     */
    public void showNotification(Context context, StewardPayloadBean pushInfo) {

        if (null == context) {
            return;
        }

        // The cast keeps the low 32 bits of the milliseconds, so the id can be negative. The same
        // id serves as the notification id, the PendingIntent request code and the channel suffix.
        // Pushes in different milliseconds therefore get separate intents and channels; two in the
        // same millisecond share them.
        int notificationId = (int) System.currentTimeMillis();

        String customerData = pushInfo.getCustomerData();

        Gson gson = new Gson();
        // If the customer data is null or empty, the bean is null and no PendingIntent is made.
        StewardPushCustomerDataBean customerDataBean = gson.fromJson(customerData, StewardPushCustomerDataBean.class);

        // 正文内容
        String alert = pushInfo.getAlert();

        Notification notification = null;

        // Each notification gets its own channel id.
        String notifyChannelId = "steward_channel_id_" + notificationId;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = null;

        if (null != customerDataBean) {
            Intent intent = new Intent(context, NotifyClickReceiver.class);
            intent.putExtra("pageUrl", customerDataBean.getPageUrl());
            intent.putExtra("tabIndex",customerDataBean.getTabIndex());
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code instead of keeping the old ones.
            pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 8.0之后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Every API branch returns here when there is no PendingIntent, so without customer
            // data nothing is shown, saved, tracked or played.
            if (null == pendingIntent){
                return;
            }

            String channelName = "steward_channel";
            String channelContent = alert;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On API 26 and above a notification needs a registered channel; high importance lets
            // it alert the user.
            NotificationChannel mChannel = new NotificationChannel(notifyChannelId, channelName, importance);
            mChannel.setDescription(channelContent);        //渠道的描述
            mChannel.enableLights(true);        //是否使用灯光
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);     //振动
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});     //震动的模式
            mChannel.setShowBadge(false);         //是否显示角标
            manager.createNotificationChannel(mChannel);       //注册通知渠道

            // The builder is given the channel id just registered, so the notification posts under
            // that channel.
            notification = new NotificationCompat.Builder(context, notifyChannelId)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(pushInfo.getTitle())
                    .setContentText(alert)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (null == pendingIntent){
                return;
            }

            // API 23 to 25 take this path, which uses no channel.
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(pushInfo.getTitle())
                    .setContentText(pushInfo.getAlert())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{100, 200, 300, 400, 500})
                    .setAutoCancel(true)
                    .build();

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (null == pendingIntent){
                return;
            }

            // API 22 uses the framework builder directly.
            notification = new Notification.Builder(context)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(pushInfo.getTitle())
                    .setContentText(pushInfo.getAlert())
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{100, 200, 300, 400, 500})
                    .setAutoCancel(true)
                    .build();
        } else {

            if (null == pendingIntent){
                return;
            }

            // Below API 22, the compat builder is used without a channel.
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(pushInfo.getTitle())
                    .setContentText(pushInfo.getAlert())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{100, 200, 300, 400, 500})
                    .setAutoCancel(true)
                    .build();
        }

        if (null != customerDataBean) {

            // The target is saved on arrival as well, so the latest push decides the saved page
            // until a tap overwrites it with that notification's own extras.
            SpUtils.putString(context, "pageUrl", customerDataBean.getPageUrl());
            SpUtils.putString(context, "tabIndex", customerDataBean.getTabIndex());

            // 如果Notification生成成功
            if (null != notification) {
                // 发送通知栏提示
                Reflect.setField(notification, "isFromWeipos", true);

                // The notification is posted under the same id that was used as the PendingIntent
                // request code.
                manager.notify(notificationId, notification);

                // 成功收到getui的push后,发起事件上报
                trackEvent(customerDataBean.getOrderNo(), "Getui");

            }

            // 播放语音
            VoicePlay.with(context.getApplicationContext()).setOnVoicePlayCompleteListener(this);
            // The listener is set just before playback, so when this order's voice finishes,
            // onVoiceComplete runs with its order number.
            VoicePlay.with(context.getApplicationContext()).playVoice(customerDataBean.getAccountAmt(), customerDataBean
                    .getMessageType(), customerDataBean.getOrderNo());
        }
    }

    /**
     * 语音播放完毕后,所发起的事件上报
     *
     * @param orderNo 订单号
     */
    @Override
    public void onVoiceComplete(String orderNo) {

        // The push-arrival report is sent right after notify, and this voice report follows once
        // playback ends.
        trackEvent(orderNo, "PlayVoice");
    }

    /**
     * 事件上报
     *
     */
    private void trackEvent(String orderNo, String event) {

        // A null or empty order number is sent as "" rather than null.
        orderNo = TextUtils.isEmpty(orderNo) ? "" : orderNo;

        // The listener passed on is null; the callbacks in NetWorkServiceImpl.trackEvent never
        // touch it.
        NetMessage msg = new NetMessage("trackEvent", false);
        // The application instance supplies the context, so tracking does not depend on the
        // receiver's short-lived context.
        NetWorkService netWorkService = new NetWorkServiceImpl(StewardApplication.getInstance());

        netWorkService.trackEvent(event, orderNo, msg, null);
    }
}
