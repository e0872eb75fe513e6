/*
 * Provides a do-nothing ErgateApi that Ergate hands out while tracking is disabled, so callers can
 * invoke any tracking method without checks. Every method ignores its arguments, and the single
 * instance is created lazily under double-checked locking.
 */
package com.meldenix.ccd.ergate;

import android.content.Context;

import org.json.JSONObject;

class EmptyApiImpl implements ErgateApi {

    /**
     * Marked volatile for the double-checked locking in getInstance.
     */
    private static volatile EmptyApiImpl sInstance;

    static EmptyApiImpl getInstance() {
        if (null == sInstance) {
            synchronized (EmptyApiImpl.class) {
                if (null == sInstance) {
                    sInstance = new EmptyApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void scheduleTrack(ErgateTrackBean eventObject) {

    }

    @Override
    public void immediatelyTrack(ErgateTrackBean eventObject) {

    }

    @Override
    public void notifySendSchedule() {

    }

    @Override
    public void notifySendImmediately() {

    }

    @Override
    public void immediatelyRecord(ErgateTrackBean eventObject) {

    }

    @Override
    public void webScheduleTrack(JSONObject jsonObject) {

    }

    @Override
    public void webImmediatelyTrack(JSONObject jsonObject) {

    }

}
