/*
 * Uploads stored events on its own Looper. NOTIFY messages enqueue at most one pending REPORT
 * message of each kind, so a burst of notifications leads to a single upload pass. Scheduled
 * uploads wait for the send interval or threshold and loop over batches while on WiFi. Immediate
 * uploads send the immediate rows, topped up with schedule rows to the threshold. Each successful
 * post updates lastReportTime in memory and in SharedPreferences, then deletes the rows it sent.
 */
package com.meldenix.ccd.ergate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class ErgateReportHandler extends Handler {
    /**
     * Loaded from SharedPreferences at construction; it stays 0 until a first post succeeds.
     */
    private long lastReportTime;

    ErgateReportHandler(Looper looper) {
        super(looper);
        lastReportTime = ErgateSPHelper.getLastReportTime();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ErgateConstant.Msg.NOTIFY_REPORT_SCHEDULE:
                sendReportSchedule();
                break;
            case ErgateConstant.Msg.NOTIFY_REPORT_IMMEDIATELY:
                sendReportImmediately();
                break;
            case ErgateConstant.Msg.REPORT_DATA_SCHEDULE:
                reportDataSchedule();
                break;
            case ErgateConstant.Msg.REPORT_DATA_IMMEDIATELY:
                reportDataImmediately();
                break;
            default:
                break;
        }
    }

    private void sendReportSchedule() {
        // The hasMessages check collapses repeated notifications while a report message is still
        // queued.
        if (!hasMessages(ErgateConstant.Msg.REPORT_DATA_SCHEDULE)) {
            sendEmptyMessage(ErgateConstant.Msg.REPORT_DATA_SCHEDULE);
        }
    }

    private void sendReportImmediately() {
        if (!hasMessages(ErgateConstant.Msg.REPORT_DATA_IMMEDIATELY)) {
            sendEmptyMessage(ErgateConstant.Msg.REPORT_DATA_IMMEDIATELY);
        }
    }

    private void reportDataSchedule() {
        // A lastReportTime of 0 means no report has succeeded yet, so the interval and threshold
        // checks are skipped and the first batch goes out at once.
        if (lastReportTime == 0 ? !isAllowReportImmediately() : !isAllowReport()) {
            return;
        }
        // lastId is read once and passed unchanged to every batch query in the loop below.
        String lastId = ErgateDbHelper.getInstance().getMaxIdSchedule();
        boolean report;
        do {
            report = reportOnceSchedule(lastId);
        } while (ErgateUtil.isWiFi() && report);
    }

    private boolean reportOnceSchedule(String lastId) {
        ErgateQueryResultBean results = ErgateDbHelper.getInstance().queryDataSchedule(ErgateConfig.getSendThreshold(), lastId);
        if (results.datas.size() == 0) {
            return false;
        }
        JSONArray array = new JSONArray();
        for (String data : results.datas) {
            try {
                array.put(new JSONObject(data));
            } catch (Exception e) {
                // A single row that is not valid JSON ends the batch before any post, so nothing
                // is sent or deleted.
                return false;
            }
        }
        boolean suc = httpPost(array.toString());
        if (suc) {
            lastReportTime = System.currentTimeMillis();
            ErgateSPHelper.setLastReportTime(lastReportTime);
            // The post already succeeded, but a failed delete still returns false to stop the WiFi
            // loop.
            if (!ErgateDbHelper.getInstance().deleteDataSchedule(results)) {
                return false;
            }
        }
        return suc;
    }

    private void reportDataImmediately() {
        if (!isAllowReportImmediately()) {
            return;
        }
        ErgateQueryResultBean immediate = ErgateDbHelper.getInstance().queryDataImmediately(ErgateConfig.getSendThreshold());
        if (immediate.datas.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String data : immediate.datas) {
            try {
                array.put(new JSONObject(data));
            } catch (Exception ignore) {
            }
        }
        ErgateQueryResultBean schedule = null;
        // Example: with a threshold of 50 and 20 immediate rows, up to 30 schedule rows are added;
        // with 50 or more immediate rows, no schedule rows are read.
        if (immediate.datas.size() < ErgateConfig.getSendThreshold()) {
            schedule = ErgateDbHelper.getInstance().queryDataSchedule(ErgateConfig.getSendThreshold() - immediate.datas.size());
            if (immediate.datas.size() > 0) {
                for (String data : schedule.datas) {
                    try {
                        array.put(new JSONObject(data));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        boolean suc = httpPost(array.toString());
        if (suc) {
            this.lastReportTime = System.currentTimeMillis();
            ErgateSPHelper.setLastReportTime(this.lastReportTime);
            ErgateDbHelper.getInstance().deleteDataImmediately(immediate);
            if (schedule != null) {
                ErgateDbHelper.getInstance().deleteDataSchedule(schedule);
            }
        }
    }

    /**
     * Same checks as isAllowReport but without the interval and threshold, so it passes whenever a
     * server URL is set, the app is in its main process and a network is available.
     */
    private boolean isAllowReportImmediately() {
        if (TextUtils.isEmpty(ErgateConfig.getServerUrl())) {
            return false;
        }
        if (!ErgateUtil.isMainProcess()) {
            return false;
        }
        if (!ErgateUtil.isAccessNetWork()) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否可以上传数据到服务器
     */
    private boolean isAllowReport() {
        if (TextUtils.isEmpty(ErgateConfig.getServerUrl())) {
            return false;
        }
        if (!ErgateUtil.isMainProcess()) {
            return false;
        }
        if (!ErgateUtil.isAccessNetWork()) {
            return false;
        }
        // The send interval is in seconds, so it is scaled to ms. Example: an interval of 60 gives
        // 60000 ms; a last report 70000 ms ago meets it.
        boolean reachInterval = System.currentTimeMillis() - lastReportTime >= ErgateConfig.getSendInterval() * 1000L;
        boolean reachThreshold = ErgateDbHelper.getInstance().getCurrentCountSchedule() >= ErgateConfig.getSendThreshold();
        return reachInterval || reachThreshold;
    }

    /**
     * 压缩编码后上传服务器
     */
    private boolean httpPost(String list) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        String responseDataJson;
        try {
            JSONObject uploadData = new JSONObject();
            uploadData.put("list", new JSONArray(list));
            JSONObject env = ErgateDataTailor.dealEnvData();
            uploadData.put("env", env);
            Map<String, String> params = new HashMap<>();
            String data = gzipAndEncodeData(uploadData.toString());
            params.put("xcontent", data);
            params.put("source", ErgateConfig.getSourceId());
            // When tracking is disabled, no request is made and false is returned, so no rows are
            // deleted.
            if (ErgateConfig.isEnable()) {
                responseDataJson = ErgateConfig.getHttpClient().post(ErgateConfig.getServerUrl(), null, params);
                // Success requires a JSON response whose "respCode" equals the success constant.
                // An empty body gives "" and fails; a body that is not JSON throws and is caught
                // below.
                String code = !TextUtils.isEmpty(responseDataJson) ? new JSONObject(responseDataJson).getString("respCode") : "";
                if (ErgateConstant.Response.SUCCESS.equals(code)) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErgateLog.e("reportHandler http post error", e);
        }
        return false;
    }

    /**
     * Gzips the string's bytes in the platform default charset and then Base64-encodes them with
     * NO_WRAP, so the result has no line breaks for the form parameter.
     */
    private String gzipAndEncodeData(String obj) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(obj.getBytes().length);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(obj.getBytes());
        gzipOutputStream.close();
        byte[] zipResult = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return new String(Base64.encode(zipResult, Base64.NO_WRAP));
    }

}
