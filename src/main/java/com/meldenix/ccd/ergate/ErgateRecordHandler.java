/*
 * Runs on the given Looper and turns record messages into database rows. ErgateTrackBean payloads
 * are reshaped by ErgateDataTailor.dealListData, while JSONObject payloads from the web view are
 * stored as they are. Rows go to either the schedule or the immediate store, and the matching send
 * notification follows the insert. For RECORD_DATA_IMMEDIATELY_ONLY the row is stored but no send
 * is triggered. A message whose obj has the wrong type, or whose what is unknown, is silently
 * ignored.
 */
package com.meldenix.ccd.ergate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

class ErgateRecordHandler extends Handler {

    ErgateRecordHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ErgateConstant.Msg.RECORD_DATA_SCHEDULE:
                if (msg.obj instanceof ErgateTrackBean) {
                    ErgateTrackBean recordData = (ErgateTrackBean) msg.obj;
                    JSONObject listData = ErgateDataTailor.dealListData(recordData);
                    ErgateDbHelper.getInstance().insertDataSchedule(listData.toString());
                    // The notify comes after the insert, so the report side can find the new row
                    // when it queries.
                    Ergate.getErgateApi().notifySendSchedule();
                }
                break;
            case ErgateConstant.Msg.RECORD_WEBVIEW_DATA_SCHEDULE:
                if (msg.obj instanceof JSONObject) {
                    ErgateDbHelper.getInstance().insertDataSchedule(msg.obj.toString());
                    Ergate.getErgateApi().notifySendSchedule();
                }
                break;
            case ErgateConstant.Msg.RECORD_DATA_IMMEDIATELY:
                if (msg.obj instanceof ErgateTrackBean) {
                    ErgateTrackBean recordData = (ErgateTrackBean) msg.obj;
                    JSONObject listData = ErgateDataTailor.dealListData(recordData);
                    ErgateDbHelper.getInstance().insertDataImmediately(listData.toString());
                    Ergate.getErgateApi().notifySendImmediately();
                }
                break;
            case ErgateConstant.Msg.RECORD_WEBVIEW_DATA_IMMEDIATELY:
                if (msg.obj instanceof JSONObject) {
                    ErgateDbHelper.getInstance().insertDataImmediately(msg.obj.toString());
                    Ergate.getErgateApi().notifySendImmediately();
                }
                break;
            case ErgateConstant.Msg.RECORD_DATA_IMMEDIATELY_ONLY:
                // 只入库，不触发发送
                if (msg.obj instanceof ErgateTrackBean) {
                    ErgateTrackBean recordData = (ErgateTrackBean) msg.obj;
                    JSONObject listData = ErgateDataTailor.dealListData(recordData);
                    ErgateDbHelper.getInstance().insertDataImmediately(listData.toString());
                }
                break;
            default:
                break;
        }
    }
}
