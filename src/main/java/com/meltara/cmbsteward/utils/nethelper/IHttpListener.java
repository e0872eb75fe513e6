package com.meltara.cmbsteward.utils.nethelper;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers of a request. NetAction calls back on its worker thread, OkHttpUtils on the main thread.
 */
public interface IHttpListener {

    /** NetAction: the response text. */
    void onHttpSuccess(NetMessage msg, String result);

    /** OkHttpUtils: the response, its text under "body". */
    void onHttpSuccess(NetMessage msg, JSONObject result);

    /** @param errorCode NetAction's error type, or the HTTP status */
    void onHttpError(NetMessage msg, int errorCode);
}
