/*
 * Holds a Timer, a TimerTask, an integer limit (default 5) and a Boolean timeout flag so that
 * callers can share them. cancelTimer is the one teardown step and cancels and drops both. The
 * class never schedules anything itself; callers set the timer and task and schedule them.
 */
package com.meldenix.ccd.library.util;

import java.util.Timer;
import java.util.TimerTask;

/***
 *  TimerSdk 工具类：后续需要用到Timer操作的时候 请参阅TimerSdk 方便管理内存
 */
public class TimerSdk {
    private Timer mTimer;//Timer操作
    private TimerTask mTimerTask;
    private int mTimerLimit = 5;//数字限制
    private Boolean mIsTimeOut = false;

    public TimerSdk() {

    }

    public void setTimer(Timer timer) {
        mTimer = timer;
    }

    public Timer getTimer() {
        return mTimer;
    }

    public void setTimerTask(TimerTask timerTask) {
        this.mTimerTask = timerTask;
    }

    public TimerTask getTimerTask() {
        return mTimerTask;
    }

    public void setTimerLimit(int timerLimit) {
        this.mTimerLimit = timerLimit;
    }

    public int getTimerLimit() {
        return mTimerLimit;
    }

    public void setIsTimeOut(Boolean isTimeOut) {
        this.mIsTimeOut = isTimeOut;
    }

    public Boolean getIsTimeOut() {
        return mIsTimeOut;
    }

    /**
     * 停止 Timer操作
     */
    public void cancelTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and a new Timer
            // must be set before reuse.
            mTimer.cancel();
            mTimer = null;
        }

        // Both fields are nulled after cancelling, so cancelTimer can be called repeatedly without
        // effect.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
