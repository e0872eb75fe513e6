/*
 * Checks an account password against the login endpoint and reports the result to an
 * OnSecurityConfirmListener. checkPassword encrypts the password, passes each argument through the
 * inherited getEncodeString, and posts them as form params along with the inherited risk params.
 * The StringCallback turns transport failures and each response shape into a listener call. It
 * reports success with the raw body when respCode is "1000" and otherwise reports an error
 * message.
 */
package com.meltara.cmbsteward.unlock.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardBaseModelImpl;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.unlock.listener.OnSecurityConfirmListener;
import com.meltara.cmbsteward.unlock.model.SecurityConfirmModel;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SecurityConfirmModelImpl extends StewardBaseModelImpl implements SecurityConfirmModel {

    public SecurityConfirmModelImpl() {
    }

    /**
     * 校验密码
     */
    @Override
    public void checkPassword(String userNum, String password, String version, String macAddress, String deviceid,
                              String cid, String manufacturer, String pushProvider, String appVersion,
                              final OnSecurityConfirmListener listener) {


        String _userNum = getEncodeString(userNum);
        // The password is encrypted with sm2AsymmetricEncrypt under
        // HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY and only then encoded, so the plain password is
        // not put in the request.
        String _password = getEncodeString(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(password, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY));
        String _version = getEncodeString(version);
        String _macAddress = getEncodeString(macAddress);
        String _deviceid = getEncodeString(deviceid);
        String _cid = getEncodeString(cid);
        String _manufacturer = getEncodeString(manufacturer);
        String _pushProvider = getEncodeString(pushProvider);
        String _appVersion = getEncodeString(appVersion);

        // The device id goes out under the key "mid", and the risk params come from the inherited
        // getRiskParams rather than from an argument.
        OkHttpUtils
                .post()
                .url(HostConst.LOGIN)
                .addParams("risk", getRiskParams())
                .addParams("userId", _userNum)
                .addParams("password", _password)
                .addParams("version", _version)
                .addParams("macAddress", _macAddress)
                .addParams("mid", _deviceid)
                .addParams("manufacturer", _manufacturer)
                .addParams("pushProvider", _pushProvider)
                .addParams("appVersion", _appVersion)
                .addParams("cid", _cid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {
                        String tipsMessage = "";
                        // The message depends on connectivity: with a network available, the
                        // failure is reported as a busy server; otherwise the user is told to
                        // check the device's network.
                        if (StewardDeviceUtil.isNetworkAvailable()) {
                            tipsMessage = "系统繁忙，请稍候尝试!";
                        } else {
                            tipsMessage = "联网失败，请检查设备网络状态!";
                        }
                        listener.onSecurityConfirmError(tipsMessage);
                    }

                    @Override
                    public void onResponse(final JSONObject object, int id) {
                        // A null response, an empty body, and a body that parses to null all end
                        // in the same busy-server error.
                        if (object != null) {
                            String body = object.getString("body");
                            if (!TextUtils.isEmpty(body)) {
                                StewardBaseBean bean = JSON.parseObject(body, StewardBaseBean.class);
                                if (bean == null) {
                                    listener.onSecurityConfirmError("系统繁忙，请稍候尝试!");
                                    return;
                                }
                                // Only respCode "1000" counts as success, and then the whole body
                                // string is handed on, leaving the caller to parse any further
                                // fields; for example, respCode "2001" sends respMsg to
                                // onSecurityConfirmError instead.
                                if (bean.respCode.equals("1000")) {
                                    listener.onSecurityConfirmSuccess(body);
                                } else {
                                    listener.onSecurityConfirmError(bean.respMsg);
                                }
                            } else {
                                listener.onSecurityConfirmError("系统繁忙，请稍候尝试!");
                            }
                        } else {
                            listener.onSecurityConfirmError("系统繁忙，请稍候尝试!");
                        }
                    }
                });
    }


}
