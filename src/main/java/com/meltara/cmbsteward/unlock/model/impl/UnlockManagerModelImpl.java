/*
 * Turns off gesture login for a user by posting to the close endpoint and reports the result to an
 * OnUnlockManagerListener. closeUnlockLogin clears the inherited risk params, URL-encodes its four
 * strings as UTF-8, and sends them with the inherited token header. The StringCallback maps
 * transport errors, empty responses, bodies that parse to null and non-success codes to the
 * failure callback. On respCode "1000" it passes only respMsg, not the body, to the success
 * callback.
 */
package com.meltara.cmbsteward.unlock.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardBaseModelImpl;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.unlock.listener.OnUnlockManagerListener;
import com.meltara.cmbsteward.unlock.model.UnlockManagerModel;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class UnlockManagerModelImpl extends StewardBaseModelImpl implements UnlockManagerModel {

    public UnlockManagerModelImpl() {
    }

    @Override
    public void closeUnlockLogin(final String userGestureKey, final String userNum, final String version,
                                 final String deviceId, final OnUnlockManagerListener listener) {
        // Resets the inherited risk params to an empty JSONObject; this has to happen before
        // getRiskParams is read when the request is built below.
        setRiskParams(new JSONObject());

        // The locals start as the raw values, so if encoding throws, the fields not yet reached
        // are still sent as given.
        String userGestureKey_en = userGestureKey;
        String userNum_en = userNum;
        String version_en = version;
        String deviceId_en = deviceId;
        try {
            // An empty or null key or user id is sent as an empty string instead of being encoded,
            // since URLEncoder.encode throws on null.
            if (!TextUtils.isEmpty(userGestureKey)) {
                userGestureKey_en = URLEncoder.encode(userGestureKey, "utf-8");
            } else {
                userGestureKey_en = "";
            }
            if (!TextUtils.isEmpty(userNum)) {
                userNum_en = URLEncoder.encode(userNum, "utf-8");
            } else {
                userNum_en = "";
            }
            // version and deviceId have no such guard and must be non-null, or URLEncoder.encode
            // throws a NullPointerException that the catch does not cover.
            version_en = URLEncoder.encode(version_en, "utf-8");
            deviceId_en = URLEncoder.encode(deviceId_en, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .post()
                .url(HostConst.CLOSE_UNLOCK_LOGIN)
                .addHeader("token", getToken())
                .addParams("risk", getRiskParams())
                .addParams("userGestureKey", userGestureKey_en)
                .addParams("userId", userNum_en)
                .addParams("version", version_en)
                .addParams("deviceId", deviceId_en)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {
                        String tipsMessage = "";
                        if (StewardDeviceUtil.isNetworkAvailable()) {
                            tipsMessage = "系统繁忙，请稍候尝试!";
                        } else {
                            tipsMessage = "联网失败，请检查设备网络状态!";
                        }
                        listener.onUnlockManagerCloseFailerListener(tipsMessage);
                    }

                    @Override
                    public void onResponse(final JSONObject object, int id) {
                        // A null response, an empty body, or a body that parses to null reports
                        // the busy-server message.
                        if (object != null) {
                            String body = object.getString("body");
                            if (!TextUtils.isEmpty(body)) {
                                StewardBaseBean bean = JSON.parseObject(body, StewardBaseBean.class);
                                if (bean == null) {
                                    listener.onUnlockManagerCloseFailerListener("系统繁忙，请稍候尝试!");
                                    return;
                                }
                                // Success passes respMsg rather than the body: for respCode "1000"
                                // with respMsg "ok" the listener gets "ok", while any other code
                                // sends respMsg to the failure callback.
                                if (bean.respCode.equals("1000")) {
                                    listener.onUnlockManagerCloseSuccessListener(bean.respMsg);
                                } else {
                                    listener.onUnlockManagerCloseFailerListener(bean.respMsg);
                                }
                            } else {
                                listener.onUnlockManagerCloseFailerListener("系统繁忙，请稍候尝试!");
                            }
                        } else {
                            listener.onUnlockManagerCloseFailerListener("系统繁忙，请稍候尝试!");
                        }
                    }
                });

    }

}
