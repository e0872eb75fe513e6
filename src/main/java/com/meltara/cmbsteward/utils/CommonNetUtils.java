/*
 * Builds and sends the app's account requests: password or SMS-code login, logout, sending and
 * checking SMS codes, account lookup and selection, and password reset. It also reports network
 * status. Most requests fill a HashMap with URL-encoded values, add an encrypted "risk" entry
 * through setRiskParams, and pass the map to a new NetAction with a HostConst URL and a NetMessage
 * holding one of the MSG_ID constants. Results reach the caller's IHttpListener. login instead
 * posts through OkHttpUtils and maps the response onto the same listener itself.
 */
package com.meltara.cmbsteward.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.utils.nethelper.IHttpListener;
import com.meltara.cmbsteward.utils.nethelper.NetAction;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CommonNetUtils {

    
    /**
     * Codes returned by checkNetWorkStatus. Anything not matched there returns -1.
     */
    public static final int LIANTONGWAP = 1;
    public static final int DIANXINWAP = 2;
    public static final int YIDONGWAP = 3;
    public static final int WIFI = 4;
    /**
     * Message ids placed in each NetMessage so a shared IHttpListener can tell which request a
     * callback belongs to. sendVerifyCode and sendVerifyCodeByAccount share MSG_ID_SEND_CODE, so
     * they cannot be told apart by id.
     */
    public static final String MSG_ID_SEND_CODE = "sendVerifyCode";
    public static final String MSG_ID_MOBILE_LOGIN = "mobile_login";
    public static final String MSG_ID_LOGOUT = "logout";
    public static final String MSG_ID_LOGIN = "login";
    public static final String MSG_ID_CHECK_CODE = "checkVerifyCode";
    public static final String MSG_ID_GET_ACCOUNT = "getAccount";
    public static final String MSG_ID_GET_ACCOUNT_LIST = "getAccountList";
    public static final String MSG_ID_SELECT_ACCOUNT = "selectAccount";
    public static final String MSG_ID_RESET_PWD = "resetPassword";
    public static final String MSG_ID_TRACK_EVENT = "trackEvent";

    /**
     * Charset used by setRiskParams; the other methods pass the literal "utf-8", which names the
     * same charset.
     */
    public static final String DEFAULT_CHARSETNAME = "utf-8";


    /**
     * Returns the text of a freshly created JSONObject; setRiskParams and login encrypt this text
     * into the "risk" parameter.
     */
    public static String getRiskInfo() {
        JSONObject riskInfoJson = new JSONObject();
        return riskInfoJson.toString();
    }

    /**
     * Adds "risk" to the map as the encrypted risk text, then URL-encoded. If encryption fails,
     * the wrapper returns "" and "risk" is stored as "".
     */
    private static void setRiskParams(HashMap<String, String> paramsMap) {
        String riskInfo = getRiskInfo();
        String encrypt_riskInfo_Data;
        try {
            encrypt_riskInfo_Data = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(riskInfo, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
            String risk = URLEncoder.encode(encrypt_riskInfo_Data, DEFAULT_CHARSETNAME);
            paramsMap.put("risk", risk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @SuppressWarnings("unused")
    private static String genEncryptDes3key(String des3key) {
        String encryptDes3key = null;
        // 利用RSA公钥加密des3key，并再用Base64做转码处理
        try {
            String passwordEncode = MkRSAUtils.encryptBASE64(MkRSAUtils.encryptByPublicKey(des3key,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp8ReQDvQxDcpRYmRVbqN5m8LugqdISnOINN7wYvGWJJ7E2dMsMWvbORW232QcBJE2Nf6y9eQPvIncKMAyWxpBsbbJfUiGu2Kjad5iawOVj/OetLyFpH0zLgL/ZDmvQnmJe/TwlzTt3mzUtHiHFxs0Tg+14UcYf3jTCykh1R13S9hDSTtoOnT8UWxKSv6Mr+ToKTqQxcj83IQr5+M0dbQR3k6kP2PKhaLFx0YM9BwumbwVMyT0wJwn9HtJwEigYx6AQWOEyYUJeXQXw097/zGgfbuQxGN8Z+EmxBe1I1LncrMVtFVN/fT2sPG/GkVRqsmNpda8i8kfLDdzvExm6sxaQIDAQAB"));
            encryptDes3key = passwordEncode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptDes3key;
    }

    // 生成des3key
    private static String genDes3key() {
        return RandomUtils.getRandomNumbersAndLetters(24);
    }



    /**
     * SMS-code login. mobilePhone, code, serialNo and mid must be non-null: URLEncoder.encode
     * throws NullPointerException on null, and the catch below then sends the request with only
     * the entries added so far.
     */
    public static void loginByCode(IHttpListener httpListener, String mobilePhone, String code, String serialNo, String cid, String mid) {
        // The listener is the only argument given to NetAction here. Every NetAction-based method
        // below follows this same construction.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);
            params.put("mobilePhone", URLEncoder.encode(mobilePhone, "utf-8"));
            params.put("verifyCode", URLEncoder.encode(code, "utf-8"));
            params.put("serialNo", URLEncoder.encode(serialNo, "utf-8"));

            // TextUtils.isEmpty also treats null as empty, so a null cid is sent as "" instead of
            // throwing.
            if (TextUtils.isEmpty(cid)) {
                params.put("cid", "");
            } else {
                params.put("cid", URLEncoder.encode(cid, "utf-8"));
            }
            params.put("mid", URLEncoder.encode(mid, "utf-8"));
            params.put("version", URLEncoder.encode(Common.getVer(), "utf-8"));
        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "登录操作失败", e);
        }
        netAction.execute(HostConst.LOGIN_MOBILE, params, new NetMessage(MSG_ID_MOBILE_LOGIN, false));
    }

    /**
     * 登录.
     */
    public static void login(final IHttpListener httpListener, String userId, String password, String cid, String mid, String pushProvider, String osVersion, String manufacturer, String appVersion) {
        // Unlike the NetAction methods, every value passes through getEncodeString, so null or
        // empty inputs become "" instead of throwing. All parameters are therefore always present
        // in the POST.
        String riskInfo = getRiskInfo();
        String risk = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(riskInfo, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
        String encode_risk = getEncodeString(risk);
        String encode_userId = getEncodeString(userId);
        // The password is encrypted with the public key before URL-encoding; a failed encryption
        // yields "" and an empty password parameter.
        String encode_password = getEncodeString(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(password, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY));
        String encode_version = getEncodeString(Common.getVer());
        String encode_mid = getEncodeString(getEncodeString(mid));
        String encode_cid = getEncodeString(cid);
        String encode_pushProvider = getEncodeString(pushProvider);
        String encode_osVersion = getEncodeString(osVersion);
        String encode_manufacturer = getEncodeString(manufacturer);
        String encode_appVersion = getEncodeString(appVersion);
        OkHttpUtils.post()
                .url(HostConst.LOGIN)
                .addParams("risk", encode_risk)
                .addParams("userId", encode_userId)
                .addParams("password", encode_password)
                .addParams("version", encode_version)
                .addParams("mid", encode_mid)
                .addParams("osVersion", encode_osVersion)
                .addParams("manufacturer", encode_manufacturer)
                .addParams("appVersion", encode_appVersion)
                .addParams("cid", encode_cid)
                .addParams("pushProvider", encode_pushProvider)
                .build()
                .execute(new StringCallback() {
                    // Transport errors reach the listener as onHttpError with code -1 under
                    // MSG_ID_LOGIN.
                    @Override
                    public void onError(Call call, Exception e, int id, Response response) {
                        httpListener.onHttpError(new NetMessage(MSG_ID_LOGIN, false), -1);
                    }

                    @Override
                    public void onResponse(com.alibaba.fastjson.JSONObject object, int id) {
                        // The response is treated as a failure (-1) when the object is null, its
                        // "body" string is empty, or fastjson parses the body to null.
                        if (object != null) {
                            String body = object.getString("body");
                            if (!TextUtils.isEmpty(body)) {
                                StewardBaseBean stewardBaseBean = JSON.parseObject(body, StewardBaseBean.class);
                                if (stewardBaseBean == null) {
                                    httpListener.onHttpError(new NetMessage(MSG_ID_LOGIN, false), -1);
                                } else {
                                    // Both branches pass the raw body to onHttpSuccess, so any
                                    // parsed respCode, "1000" or not, is reported as a success
                                    // callback carrying the body.
                                    if (stewardBaseBean.respCode.equals("1000")) {
                                        httpListener.onHttpSuccess(new NetMessage(MSG_ID_LOGIN, false), body);
                                    } else {
                                        httpListener.onHttpSuccess(new NetMessage(MSG_ID_LOGIN, false), body);
                                    }
                                }
                            } else {
                                httpListener.onHttpError(new NetMessage(MSG_ID_LOGIN, false), -1);
                            }
                        } else {
                            httpListener.onHttpError(new NetMessage(MSG_ID_LOGIN, false), -1);
                        }
                    }
                });
    }

    /**
     * 登出.
     */
    public static void logout(IHttpListener httpListener, String cid, String mid) {

        // Logout sends the stored session token plus cid and mid.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);

            // If StewardConstants.sessionId is null, encoding throws here, and cid and mid are
            // also left out of the request.
            params.put("token", URLEncoder.encode(StewardConstants.sessionId, "utf-8"));
            if (TextUtils.isEmpty(cid)) {
                params.put("cid", "");
            } else {
                params.put("cid", URLEncoder.encode(cid, "utf-8"));
            }
            params.put("mid", URLEncoder.encode(mid, "utf-8"));

        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "登出操作失败", e);
        }
        netAction.execute(HostConst.LOGOUT, params, new NetMessage(MSG_ID_LOGOUT, false));
    }

    /**
     * 发送验证码，无需登录.根据userId
     */
    public static void sendVerifyCodeByAccount(IHttpListener httpListener, String userId) {
        // Sends an SMS code found by userId rather than phone number, always with smsType
        // "VERIFY_MOBILE".
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);

            params.put("userId", URLEncoder.encode(userId, "utf-8"));
            params.put("smsType", URLEncoder.encode("VERIFY_MOBILE", "utf-8"));

        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "发送动码操作失败", e);
        }
        netAction.execute(HostConst.SEND_CODE, params, new NetMessage(MSG_ID_SEND_CODE, false));
    }

    /**
     * 发送验证码，无需登录.根据手机号
     */
    public static void sendVerifyCode(IHttpListener httpListener, String mobilePhone, String smsType) {
        // Same endpoint and message id as sendVerifyCodeByAccount, but keyed by mobilePhone with a
        // caller-chosen smsType.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);

            params.put("mobilePhone", URLEncoder.encode(mobilePhone, "utf-8"));
            params.put("smsType", URLEncoder.encode(smsType, "utf-8"));

        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "发送动码操作失败", e);
        }
        netAction.execute(HostConst.SEND_CODE, params, new NetMessage(MSG_ID_SEND_CODE, false));
    }

    /**
     * 验证动码
     */
    public static void checkVerifyCode(IHttpListener httpListener, String userId, String mobilePhone, String code, String serialNo) {
        // Entries are added in order, so a null userId stops every later entry, including the
        // session token and code, from being added.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);

            params.put("userId", URLEncoder.encode(userId, "utf-8"));
            params.put("mobilePhone", URLEncoder.encode(mobilePhone, "utf-8"));

            // The token comes from the shared StewardConstants.sessionId, not from an argument.
            params.put("token", URLEncoder.encode(StewardConstants.sessionId, "utf-8"));
            params.put("verifyCode", URLEncoder.encode(code, "utf-8"));
            params.put("serialNo", URLEncoder.encode(serialNo, "utf-8"));
        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "验证动码操作失败", e);
        }
        netAction.execute(HostConst.CHECK_CODE, params, new NetMessage(MSG_ID_CHECK_CODE, false));
    }

    /**
     * 获取用户账户
     */
    public static void getAccount(IHttpListener httpListener, String userId) {

        // userId is put before the risk entry. A null userId therefore throws before setRiskParams
        // runs, and the request carries neither entry.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("userId", URLEncoder.encode(userId, "utf-8"));
            setRiskParams(params);
        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "获取账户操作失败", e);
        }
        netAction.execute(HostConst.GET_ACCOUNT, params, new NetMessage(MSG_ID_GET_ACCOUNT, false));
    }

    /**
     * 获取用户账户列表
     */
    public static void getAccountList(IHttpListener httpListener, String mobilePhone, String mid, int pageNo, String cid, String pushProvider, String osVersion, String manufacturer, String appVersion) {
        // Requests one page of accounts for a phone number, ten per page; pageNo is sent as its
        // decimal text, so 2 becomes "2".
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            setRiskParams(params);
            // The token entry carries the mid argument.
            params.put("token", URLEncoder.encode(mid, "utf-8"));
            params.put("mobilePhone", URLEncoder.encode(mobilePhone, "utf-8"));
            params.put("version", URLEncoder.encode(Common.getVer(), "utf-8"));
            params.put("pageNum", pageNo + ""); // 当前页号
            params.put("pageSize", "10"); // 每页条数

            if (TextUtils.isEmpty(cid)) {
                params.put("cid", "");
            } else {
                params.put("cid", URLEncoder.encode(cid, "utf-8"));
            }

            // pushProvider follows the same rule as cid: null or empty is sent as "".
            if (TextUtils.isEmpty(pushProvider)) {
                params.put("pushProvider", "");
            } else {
                params.put("pushProvider", URLEncoder.encode(pushProvider, "utf-8"));
            }

            // osVersion, manufacturer and appVersion have no empty check. A null in any of them
            // throws, and that key and those after it are dropped.
            params.put("osVersion", URLEncoder.encode(osVersion, "utf-8"));
            params.put("manufacturer", URLEncoder.encode(manufacturer, "utf-8"));
            params.put("appVersion", URLEncoder.encode(appVersion, "utf-8"));
        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "获取账户列表操作失败", e);
        }
        netAction.execute(HostConst.GET_ACCOUNT_LIST, params, new NetMessage(MSG_ID_GET_ACCOUNT_LIST, false));
    }

    /**
     * 选择用户账户进行登录
     */
    public static void selectAccount(IHttpListener httpListener, String userId, String mobilePhone, String mid, String cid, String pushProvider, String osVersion, String manufacturer, String appVersion) {
        // Same parameter rules as getAccountList plus userId, without paging. The token entry
        // again carries mid.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<>();
        try {
            setRiskParams(params);

            params.put("token", URLEncoder.encode(mid, "utf-8"));
            params.put("userId", URLEncoder.encode(userId, "utf-8"));
            params.put("mobilePhone", URLEncoder.encode(mobilePhone, "utf-8"));
            params.put("version", URLEncoder.encode(Common.getVer(), "utf-8"));
            if (TextUtils.isEmpty(cid)) {
                params.put("cid", "");
            } else {
                params.put("cid", URLEncoder.encode(cid, "utf-8"));
            }
            if (TextUtils.isEmpty(pushProvider)) {
                params.put("pushProvider", "");
            } else {
                params.put("pushProvider", URLEncoder.encode(pushProvider, "utf-8"));
            }
            params.put("osVersion", URLEncoder.encode(osVersion, "utf-8"));
            params.put("manufacturer", URLEncoder.encode(manufacturer, "utf-8"));
            params.put("appVersion", URLEncoder.encode(appVersion, "utf-8"));


        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "选择账户登录操作失败", e);
        }
        netAction.execute(HostConst.SELECT_ACCOUNT, params, new NetMessage(MSG_ID_SELECT_ACCOUNT, false));
    }

    /**
     * 重置登录口令
     */
    public static void resetPassword(IHttpListener httpListener, String userId, String password, String token) {

        // Resets the login password using a caller-supplied token rather than
        // StewardConstants.sessionId.
        NetAction netAction = new NetAction(null, null, httpListener);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            setRiskParams(params);
            String clientKey = genDes3key();// 客户端的DES3密钥；
            params.put("token", URLEncoder.encode(token, "utf-8"));
            params.put("userId", URLEncoder.encode(userId, "utf-8"));
            // The password is encrypted with the public key and then URL-encoded. A failed
            // encryption leaves an empty password value.
            params.put("password", URLEncoder.encode(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(password, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY), "utf-8"));
        } catch (Exception e) {
            LogUtils.log(Log.ERROR, "重置密码操作失败", e);
        }
        netAction.execute(HostConst.RESET_PWD, params, new NetMessage(MSG_ID_RESET_PWD, false));
    }

	public static boolean checkNetWorkAvailable() {
        // Returns false when there is no active network, otherwise whether the active network
        // reports itself available.
        ConnectivityManager connectivityManager = (ConnectivityManager) Common.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.isAvailable();
        }
        return false;
    }

    /**
     * 根据当前网络的extraInfo判断wap类型
     * @return 1代表联通wap，2代表电信wap，3代表移动wap，4代表WIFI，其余情况返回-1
     */
    @Deprecated
    public static int checkNetWorkStatus() {
        // Mobile networks are matched on extraInfo text. For example, "cmwap" contains "wap" but
        // neither "uniwap" nor "ctwap", so it returns 3, while "3gnet" returns -1.
        int result = -1;
        ConnectivityManager connMgr = (ConnectivityManager) Common.application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // 判断匹配wap网络
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = activeNetInfo.getExtraInfo();
                // A mobile network whose extraInfo is null or lacks "wap" leaves the result at -1.
                if (extraInfo != null && extraInfo.contains("wap")) {
                    if (extraInfo.contains("uniwap")) {
                        result = LIANTONGWAP;
                    } else if (extraInfo.contains("ctwap")) {
                        result = DIANXINWAP;
                    } else {
                        // uniwap以及ctwap都不能匹配，应该就是cmwap
                        result = YIDONGWAP;
                    }
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = WIFI;
            }
        }

        return result;
    }

    /**
     * Returns "" for null or empty input and on encoding failure, otherwise the form-encoded text;
     * for example, "a b" becomes "a+b".
     */
    private static String getEncodeString(String text) {
        String encodeStr = "";
        if (!TextUtils.isEmpty(text)) {
            try {
                encodeStr = URLEncoder.encode(text, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeStr;
    }

}
