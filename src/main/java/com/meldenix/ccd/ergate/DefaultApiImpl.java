/*
 * Routes tracking calls onto two background looper threads. Event beans and WebView JSON go to a
 * record handler as messages tagged by strategy, and send notifications go to a report handler as
 * empty messages. init must run first, because every other method returns without effect while its
 * handler is still null. The single instance is created lazily under double-checked locking.
 */
package com.meldenix.ccd.ergate;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import org.json.JSONObject;

class DefaultApiImpl implements ErgateApi {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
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
        // Each thread is started before getLooper is called, since getLooper returns null for a
        // HandlerThread that is not alive.
        regRecordHandlerThread.start();
        //打点发送线程
        HandlerThread regReportHandlerThread = new HandlerThread("EgReportThread");
        regReportHandlerThread.start();
        // The handlers are assigned only after both loopers exist. Calling init again starts two
        // more threads and replaces both handlers.
        mRecordHandler = new ErgateRecordHandler(regRecordHandlerThread.getLooper());
        mReportHandler = new ErgateReportHandler(regReportHandlerThread.getLooper());
    }


    @Override
    public void scheduleTrack(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        // Message.obtain takes a message from the pool. The record handler tells the schedule,
        // immediate and record-only paths apart by msg.what, and finds the payload in msg.obj.
        Message msg = Message.obtain();
        msg.what = ErgateConstant.Msg.RECORD_DATA_SCHEDULE;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void immediatelyTrack(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = ErgateConstant.Msg.RECORD_DATA_IMMEDIATELY;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void notifySendSchedule() {
        if (null == mReportHandler) {
            return;
        }

        mReportHandler.sendEmptyMessage(ErgateConstant.Msg.NOTIFY_REPORT_SCHEDULE);
    }

    @Override
    public void notifySendImmediately() {
        if (null == mReportHandler) {
            return;
        }

        mReportHandler.sendEmptyMessage(ErgateConstant.Msg.NOTIFY_REPORT_IMMEDIATELY);
    }

    @Override
    public void immediatelyRecord(ErgateTrackBean eventObject) {
        if (null == mRecordHandler) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = ErgateConstant.Msg.RECORD_DATA_IMMEDIATELY_ONLY;
        msg.obj = eventObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void webScheduleTrack(JSONObject jsonObject) {
        // A null JSON object is dropped here, while the bean methods pass a null bean on to the
        // handler unchanged.
        if (null == mRecordHandler || null == jsonObject) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = ErgateConstant.Msg.RECORD_WEBVIEW_DATA_SCHEDULE;
        msg.obj = jsonObject;
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void webImmediatelyTrack(JSONObject jsonObject) {
        if (null == mRecordHandler || null == jsonObject) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = ErgateConstant.Msg.RECORD_WEBVIEW_DATA_IMMEDIATELY;
        msg.obj = jsonObject;
        mRecordHandler.sendMessage(msg);
    }

}
