package com.meldenix.ccd.ergate;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import org.json.JSONObject;

class DefaultApiImpl implements ErgateApi {

    private static volatile DefaultApiImpl sInstance;

    /**
     * 事件持久化子线程
     */
    private ErgateRecordHandler mRecordHandler;
    /**
     * 上报发送子线程
     */
    private ErgateReportHandler mReportHandler;

    static DefaultApiImpl getInstance() {
        if (null == sInstance) {
            synchronized (DefaultApiImpl.class) {
                if (null == sInstance) {
                    sInstance = new DefaultApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context) {
        //打点记录线程
        HandlerThread regRecordHandlerThread = new HandlerThread("EgRecordThread");
        regRecordHandlerThread.start();
        //打点发送线程
        HandlerThread regReportHandlerThread = new HandlerThread("EgReportThread");
        regReportHandlerThread.start();
        mRecordHandler = new ErgateRecordHandler(regRecordHandlerThread.getLooper());
        mReportHandler = new ErgateReportHandler(regReportHandlerThread.getLooper());
    }


    @Override
    public void scheduleTrack(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6000;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void immediatelyTrack(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6001;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void notifySendSchedule() {
        if (null == mReportHandler) {
            return;
        }

        mReportHandler.sendEmptyMessage(6002);
    }

    @Override
    public void notifySendImmediately() {
        if (null == mReportHandler) {
            return;
        }

        mReportHandler.sendEmptyMessage(6003);
    }

    @Override
    public void immediatelyRecord(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6006;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void webScheduleTrack(JSONObject jsonObject) {
        if (null == mRecordHandler || null == jsonObject) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6007;
        msg.obj = jsonObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void webImmediatelyTrack(JSONObject jsonObject) {
        if (null == mRecordHandler || null == jsonObject) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6008;
        msg.obj = jsonObject;
        mRecordHandler.sendMessage(msg);
    }

}
