/*
 * Sends the app's requests to the content service as JSON posts through the OkHttp helper.
 * trackEvent builds a body from the logged-in account, the current time, a block of device details
 * and, for three event names, a data block, then posts it and ignores the reply. startApp posts an
 * empty body to the start-up endpoint with the given params in the query string, and reports the
 * outcome to the listener together with the caller's msg. The Context passed to the constructor is
 * the only shared state; trackEvent reads device details and the stored client id through it.
 */
package com.meltara.cmbsteward.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.nethelper.IHttpListener;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.utils.nethelper.NetStringUtils;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 作用:内容服务中心提供给客户端的接口
 */

public class NetWorkServiceImpl implements NetWorkService {

    // log标记
    private static final String TAG = "NetWorkServiceImpl";

    // 上下文
    private Context mContext;

    /**
     * The context is kept for every later trackEvent call, which reads connectivity, IP, device id
     * and SpUtils values through it.
     */
    public NetWorkServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public void trackEvent(String event, String orderNo, NetMessage msg, IHttpListener listener) {
        // 封装请求的json
        JSONObject requestObj = new JSONObject();

        // The time is the moment the body is built, in epoch milliseconds.
        requestObj.put("userId", LoginStateManager.getAccount());
        requestObj.put("time", System.currentTimeMillis());
        requestObj.put("event", event);
        requestObj.put("project", "MC_APP");

        JSONObject envObj = new JSONObject();
        envObj.put("model", Common.getSystemModel());
        envObj.put("os", "Android");
        envObj.put("osVersion", Common.getSystemVersion());
        envObj.put("appVersion", Common.getVer());
        envObj.put("wifi", Common.isWifi(mContext));
        envObj.put("ip", Common.getIPAddress(mContext));
        envObj.put("deviceId", Common.getDeviceId(mContext));

        requestObj.put("env", envObj);

        JSONObject dataObj = new JSONObject();
        // The client id is read for every event but sent only with the privilege event;
        // StewardPushReceiver.onRegisterSuccess stores it under this key.
        String cid = SpUtils.getString(mContext, "clientId");

        // 授权事件
        if (event.equalsIgnoreCase("Privilege")) {
            // Event names are compared ignoring case, so "privilege" also matches. An event that
            // matches none of the three branches is posted with no "data" key at all.
            dataObj.put("cid", cid);
            dataObj.put("pushNotificationAllowed", Common.isAllowedNofitication(mContext));
            requestObj.put("data", dataObj);
        }

        // 个推推送成功事件
        if (event.equalsIgnoreCase("Getui")) {
            // orderNo is put in unchanged; StewardPushReceiver's callers turn null or empty into
            // "" before it arrives here.
            dataObj.put("orderNo", orderNo);
            requestObj.put("data", dataObj);
        }

        // 语音播放事件
        if (event.equalsIgnoreCase("PlayVoice")) {
            dataObj.put("orderNo", orderNo);
            requestObj.put("data", dataObj);
        }

        // Both callbacks are empty, so nothing is reported back once the body is sent.
        OkHttpUtils.postString()
                .url(HostConst.TRACK_EVENT)
                .content(requestObj.toString())
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(JSONObject response, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {

                    }
                });


    }

    @Override
    public void startApp(HashMap<String, String> params, final NetMessage msg, final IHttpListener listener) {

        // NetStringUtils turns the map into the query string; every parameter travels in the URL,
        // not in the body.
        String urlParams = NetStringUtils.handlerURLParams(params);

        // The body is an empty string, but the media type is still JSON.
        OkHttpUtils.postString()
                .url(HostConst.START_APP + "?" + urlParams)
                .content("")
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // 服务器返回了数据
                        if (null != response) {
                            // The listener is called only for a non-null response; a null response
                            // produces no callback at all.
                            listener.onHttpSuccess(msg, response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {

                        // 如果服务器有返回码
                        if (null != response) {

                            // The error is reported only when an HTTP response exists, and only
                            // its status code is passed on. An error with no response reaches the
                            // listener not at all.
                            listener.onHttpError(msg, response.code());
                        }
                    }
                });
    }
}
