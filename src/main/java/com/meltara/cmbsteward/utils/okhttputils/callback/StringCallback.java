package com.meltara.cmbsteward.utils.okhttputils.callback;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer of an OkHttpUtils request, on the main thread.
 */
public abstract class StringCallback {

    /** @param response the non-2xx answer, or null when the request failed without one */
    public abstract void onError(Call call, Exception e, int id, Response response);

    /** @param response holds the response text under "body" */
    public abstract void onResponse(JSONObject response, int id);
}
