/*
 * Sends a gesture unlock password to the server and reports the result to an
 * OnUnlockSettingListener. uploadUnlockPassword URL-encodes each field. The gesture password is
 * first passed through CMBGeneralCryptoUtil.sm2AsymmetricEncrypt with the host public key and then
 * encoded. The fields are posted as form parameters, together with the token header and risk
 * parameters from the base class. The asynchronous StringCallback turns a network error or the
 * JSON reply into exactly one success or failure call on the listener.
 */
package com.meltara.cmbsteward.unlock.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardBaseModelImpl;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.unlock.listener.OnUnlockSettingListener;
import com.meltara.cmbsteward.unlock.model.UnlockSettingModel;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class UnlockSettingModelImpl  extends StewardBaseModelImpl implements UnlockSettingModel {


    @Override
    public void uploadUnlockPassword(String userGestureKey, String userId, String gesturePassword,
                                     String version, String deviceId, final OnUnlockSettingListener listener) {

        try {
            // An empty or null key or user id is sent as an empty string instead of being encoded.
            userGestureKey = !TextUtils.isEmpty(userGestureKey) ? URLEncoder.encode(userGestureKey, "utf-8") : "";
            userId = !TextUtils.isEmpty(userId) ? URLEncoder.encode(userId, "utf-8") : "";
            gesturePassword = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(gesturePassword, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
            gesturePassword = URLEncoder.encode(gesturePassword, "utf-8");
            // Version and device id are encoded with no empty check, so they must be non-null
            // here, since URLEncoder.encode rejects null.
            version = URLEncoder.encode(version, "utf-8");
            deviceId =URLEncoder.encode(deviceId,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .post()
                .url(HostConst.ADD_OR_UPDATE_GUESTURE)
                .addHeader("token", getToken())
                .addParams("risk", getRiskParams())
                .addParams("userGestureKey", userGestureKey)
                .addParams("userId", userId)
                .addParams("gesturePwdNa", gesturePassword)
                .addParams("version", version)
                .addParams("deviceId", deviceId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {
                        // The message depends on whether the device has a network when the error
                        // arrives, separating server trouble from lost connectivity.
                        String tipsMessage = StewardDeviceUtil.isNetworkAvailable() ? "系统繁忙，请稍候尝试!" : "联网失败，请检查设备网络状态!";
                        listener.onUnlockSettingFailerListener(tipsMessage);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response != null) {
                            // The reply carries its result as a JSON string in the body field,
                            // which is parsed here into StewardBaseBean.
                            String body = response.getString("body");
                            if (!TextUtils.isEmpty(body)) {
                                StewardBaseBean baseBean = JSON.parseObject(body, StewardBaseBean.class);
                                if (baseBean == null) {
                                    listener.onUnlockSettingFailerListener("系统繁忙，请稍候尝试!");
                                } else {
                                    // Only respCode 1000 counts as success, and respMsg is passed
                                    // to the listener on both outcomes. A missing body or bean
                                    // falls back to the busy message.
                                    if (baseBean.respCode.equals("1000")) {
                                        listener.onUnlockSettingSuccessListener(baseBean.respMsg);
                                    } else {
                                        listener.onUnlockSettingFailerListener(baseBean.respMsg);
                                    }
                                }
                            } else {
                                listener.onUnlockSettingFailerListener("系统繁忙，请稍候尝试!");
                            }
                        } else {
                            listener.onUnlockSettingFailerListener("系统繁忙，请稍候尝试!");
                        }
                    }
                });

    }
}
