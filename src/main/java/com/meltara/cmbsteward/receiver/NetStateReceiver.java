/*
 * When a connectivity broadcast arrives and there is no active network, or it is not connected,
 * plays voice message type "12" through VoicePlay with an empty amount and order number.
 */
package com.meltara.cmbsteward.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltara.cmbsteward.voice.VoicePlay;

/**
 * 作用:检测网络的操作
 */

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == context) {
            return;
        }

        // 获取网络状态
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context
                .CONNECTIVITY_SERVICE);

        // This stays null when the service lookup gives null, and that case is handled as
        // disconnected.
        NetworkInfo activeNetInfo = null;

        if (null != connectivityManager) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            VoicePlay.with(context.getApplicationContext()).playVoice("", "12", "");
        }
    }
}
