/*
 * Reports an "$AppStart" event when activity lifecycle callbacks show that a new session has
 * begun. A pause stores the pause time and starts a countdown whose length is the session time. A
 * change notified on the resume URI cancels that countdown. If the countdown runs out, the stored
 * "$app_end" flag is set to true. On start, the flag is also forced to true when more than the
 * session time has passed since the last pause. A true flag is then cleared and the start event is
 * tracked once. The stored keys are this class's only shared state across callbacks.
 */
package com.meldenix.ccd.ergate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.meldenix.ccd.ergate.provider.ErgateKVPairHelper;
import com.meldenix.ccd.ergate.provider.NotifyUriManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ErgateLifeCycleCallbacks extends ContentObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * The field is static, so each new instance replaces the timer that every instance's
     * onActivityPaused starts and that onChange cancels.
     */
    private static CountDownTimer mCountDownTimer;
    private NotifyUriManager mNotifyUriManager;

    public ErgateLifeCycleCallbacks(final Context context) {
        // A Handler with no Looper argument binds to the calling thread's Looper, so this must be
        // constructed on a thread that has one, and onChange is delivered on that thread.
        super(new Handler());
        // The session length is read only here, so a later change to ErgateConfig's session time
        // does not affect the countdown already built.
        initCountDownTimer(context);
        mNotifyUriManager = new NotifyUriManager(context);
        context.getContentResolver().registerContentObserver(
                mNotifyUriManager.getResumeUri(), false, this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 当前时间与最后暂停时间的差值大于会话间隔时视为新会话，APP结束状态为true时上报APP启动
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (!ErgateConfig.isEnable()) {
            return;
        }
        ErgateLog.d(ErgateLog.T_START, activity.getClass().getSimpleName()
                + "-------------started start");
        // If no pause was ever stored, or the stored value cannot be parsed, this yields 0, so
        // diffTime is huge and a new session always begins.
        long lastStopTime = getLastStopTime(activity);
        long diffTime = System.currentTimeMillis() - lastStopTime;
        // Example: with a session time of 30000 ms and a last pause 40000 ms ago, 40000 > 30000,
        // so the app-end flag is forced to true and "$AppStart" follows below.
        if (diffTime > ErgateConfig.getAppStartSessionTime()) {
            ErgateLog.d(ErgateLog.T_START, "onActivityStarted 新会话开启" + lastStopTime + "/" + diffTime);
            if (!getAppEndState(activity)) {
                commitAppEndState(activity, true);
            }
        }
        // The flag defaults to true when the key is absent, so the first start after install
        // reports "$AppStart"; clearing it first keeps later starts in the same session from
        // reporting again.
        if (getAppEndState(activity)) {
            commitAppEndState(activity, false);
            IAlignedTime alignedTime = ErgateConfig.getAlignedTime();
            try {
                JSONObject properties = new JSONObject();
                // Example: if the aligned time is 1500 ms behind the device clock, the offset is
                // 1500; with no aligned-time source the offset is 0.
                long offset = alignedTime == null ? 0L : System.currentTimeMillis() - alignedTime.getAlignedTime();
                properties.put("alignTimeOffset", offset);
                Ergate.tTrack("$AppStart", null, properties);
            } catch (JSONException e) {
                ErgateLog.e("appStart offset json 转换异常", e);
            }
            ErgateLog.d(ErgateLog.T_START, "埋点app start ");
        }
        ErgateLog.d(ErgateLog.T_START, activity.getClass().getSimpleName()
                + "-------------started end");
    }

    /**
     * 当APP打开任意activity时，将resume状态设为true
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (!ErgateConfig.isEnable()) return;
        // The resume flag is written on every resume, and nothing in this class reads it back.
        commitResumeState(activity);
        if (ErgateConfig.isPageTrackEnable()) {
            ErgateAutoUtil.onEgActivityResumed(activity);
        }
    }

    /**
     * activity暂停时启动定时器并记录暂停时间
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (!ErgateConfig.isEnable()) return;

        if (ErgateConfig.isPageTrackEnable()) {
            ErgateAutoUtil.onEgActivityPaused(activity);
        }
        // The countdown is started on every pause; only a resume notification or onFinish ends its
        // effect.
        mCountDownTimer.start();
        commitPausedTime(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * 收到resume通知时取消定时器
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        ErgateLog.d(ErgateLog.T_START, " onChange :" + uri);
        // Only changes on the resume URI cancel the countdown; any other URI is logged and
        // ignored.
        if (mNotifyUriManager.getResumeUri().equals(uri)) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                ErgateLog.d(ErgateLog.T_START, " cancel 倒计时:");
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ErgateLog.d(ErgateLog.T_START, " onActivityDestroyed:");
    }

    private boolean getAppEndState(Context context) {
        // The value is stored as a string, and Boolean.valueOf returns true only for "true" in any
        // case, so any other stored text reads as false.
        return Boolean.valueOf(ErgateKVPairHelper.getFromSp(context, "$app_end", Boolean.TRUE.toString()));
    }

    private long getLastStopTime(Context context) {
        long lastStopTime = 0;
        try {
            String res = ErgateKVPairHelper.getFromSp(context,
                    "$activity_paused_time", "0");
            lastStopTime = Long.valueOf(res);
        } catch (NumberFormatException e) {
            // On a parse failure 0 is returned, which the start logic treats as a very old pause.
            ErgateLog.e("lastStopTime 异常：", e);
        }
        return lastStopTime;
    }

    private void initCountDownTimer(final Context context) {
        long millisInFuture = ErgateConfig.getAppStartSessionTime();
        // Ticks come every 10 s but onTick does nothing; only onFinish matters.
        long countDownInterval = 1000 * 10;
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                ErgateLog.d(ErgateLog.T_START, " 倒计时结束前appstate:" + getAppEndState(context));
                // Reached only if no resume notification cancelled the countdown within the
                // session time after a pause, so the next start reports "$AppStart".
                commitAppEndState(context, true);
                ErgateLog.d(ErgateLog.T_START, " 倒计时结束后appstate:" + getAppEndState(context));
            }
        };
    }

    private void commitPausedTime(Activity context) {
        ErgateKVPairHelper.putToSp(context, "$activity_paused_time",
                String.valueOf(System.currentTimeMillis()));
    }

    private void commitResumeState(Activity context) {
        ErgateKVPairHelper.putToSp(context, "$acitivity_resume", "true");
    }

    private void commitAppEndState(Context context, boolean state) {
        ErgateKVPairHelper.putToSp(context, "$app_end", String.valueOf(state));
    }

}
