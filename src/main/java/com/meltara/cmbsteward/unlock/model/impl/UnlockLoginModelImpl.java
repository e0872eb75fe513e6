/*
 * Checks a gesture password for quick login and reports the result to an OnUnlockLoginListener.
 * checkPassword first copies each value it will send into a local, then encodes them in one try
 * block. It posts them with the inherited token header and risk params and maps the StringCallback
 * outcome onto the listener. Failures answered by the server pass its respCode along, while
 * transport and parse failures pass an empty code, so the caller can tell the two apart.
 */
package com.meltara.cmbsteward.unlock.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardBaseModelImpl;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.unlock.listener.OnUnlockLoginListener;
import com.meltara.cmbsteward.unlock.model.UnlockLoginModel;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class UnlockLoginModelImpl extends StewardBaseModelImpl implements UnlockLoginModel {

    public UnlockLoginModelImpl() {
    }

    /**
     * 校验手势密码
     */
    @Override
    public void checkPassword(String userGestureKey, String userNum, String gesturepassword, String version,
                              String deviceId, String mid, String pushId, String cid,
                              String userAgent, String ipAddress, String pushProvider,
                              String osVersion, String manufacturer, String appVersion,
                              final OnUnlockLoginListener listener) {
        // values not reached when an encoding fails are sent as given
        String _userGestureKey = userGestureKey;
        String _userNum = userNum;
        String _gesturepassword = gesturepassword;
        String _version = version;
        String _deviceId = deviceId;
        String _mid = mid;

        String _cid = cid;
        String _userAgent = userAgent;
        String _ipAddress = ipAddress;
        String _pushProvider = pushProvider;
        String _osVersion = osVersion;
        String _manufacturer = manufacturer;
        String _appVersion = appVersion;


        // The try spans all the encodings, so an encoding failure does not abort the login; the
        // request is still posted below.
        try {
            _userGestureKey = getEncodeString(userGestureKey);
            _userNum = getEncodeString(userNum);
            // The gesture password is encrypted with sm2AsymmetricEncrypt under the shared public
            // key, then URL-encoded as UTF-8, and is sent under the key "gesturePwdNa".
            _gesturepassword = URLEncoder.encode(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(gesturepassword, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY), "utf-8");
            // version and deviceId go straight to URLEncoder.encode with no empty check, so they
            // must be non-null here; URLEncoder.encode throws NullPointerException on null, which
            // this catch does not handle.
            _version = URLEncoder.encode(version, "utf-8");
            _deviceId = URLEncoder.encode(deviceId, "utf-8");
            _mid = getEncodeString(mid);
            getEncodeString(pushId);
            _cid = getEncodeString(cid);
            _userAgent = getEncodeString(userAgent);
            _ipAddress = getEncodeString(ipAddress);
            _pushProvider = getEncodeString(pushProvider);
            _osVersion = getEncodeString(osVersion);
            _manufacturer = getEncodeString(manufacturer);
            _appVersion = getEncodeString(appVersion);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the password check in SecurityConfirmModelImpl, this request carries the
        // inherited token as a header, and mid and deviceId are sent as separate params.
        OkHttpUtils.post().url(HostConst.GESTURE_LOGIN)
                .addHeader("token", getToken())
                .addParams("risk", getRiskParams())
                .addParams("userGestureKey", _userGestureKey)
                .addParams("userId", _userNum)
                .addParams("gesturePwdNa", _gesturepassword)
                .addParams("version", _version)
                .addParams("deviceId", _deviceId)
                .addParams("mid", _mid)
                .addParams("cid", _cid)
                .addParams("userAgent", _userAgent)
                .addParams("ipAddress", _ipAddress)
                .addParams("pushProvider", _pushProvider)
                .addParams("osVersion", _osVersion)
                .addParams("manufacturer", _manufacturer)
                .addParams("appVersion", _appVersion)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {
                        String tipsMessage = "";
                        // The message is chosen by connectivity; the empty respCode passed with it
                        // marks this as a local failure rather than a server answer.
                        if (StewardDeviceUtil.isNetworkAvailable()) {
                            tipsMessage = "系统繁忙，请稍候尝试!";
                        } else {
                            tipsMessage = "联网失败，请检查设备网络状态!";
                        }
                        listener.onUnlockLoginCheckPasswordFailerListener(tipsMessage, "");
                    }

                    @Override
                    public void onResponse(final JSONObject object, int id) {
                        // A null response, an empty body, or a body that parses to null each
                        // reports the busy-server message with an empty respCode.
                        if (object != null) {
                            String body = object.getString("body");
                            if (!TextUtils.isEmpty(body)) {
                                StewardBaseBean bean = JSON.parseObject(body, StewardBaseBean.class);
                                if (bean == null) {
                                    listener.onUnlockLoginCheckPasswordFailerListener("系统繁忙，请稍候尝试!", "");
                                    return;
                                }

                                String respCode = bean.respCode;
                                // Only "1000" succeeds and hands over the full body; any other
                                // code, say "3002", sends respMsg together with that code, so the
                                // caller can react to specific codes.
                                if (respCode.equals("1000")) {
                                    listener.onUnlockLoginCheckPasswordSuccessListener(body);
                                } else {
                                    String respMsg = bean.respMsg;
                                    listener.onUnlockLoginCheckPasswordFailerListener(respMsg, respCode);
                                }
                            } else {
                                listener.onUnlockLoginCheckPasswordFailerListener("系统繁忙，请稍候尝试!", "");
                            }
                        } else {
                            listener.onUnlockLoginCheckPasswordFailerListener("系统繁忙，请稍候尝试!", "");
                        }
                    }
                });
    }

}
