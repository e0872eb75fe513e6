/*
 * Keeps the login session (token, its expiry stamp and the user-info JSON) in two places at once:
 * the mutable static fields of StewardConstants, used as an in-memory cache, and the preferences
 * file named by StewardConstants.stewardSpName. Getters fill an empty field from preferences on
 * first use, setSessionId and cleanLoginState write both places together, and initConfig preloads
 * all three at startup. isTokenValid compares the expiry stamp with the current time as
 * yyyyMMddHHmmss numbers. The user-detail helpers parse the stored user-info JSON into
 * StewardLoginAccountBean on every call instead of using the cached field.
 */
package com.meltara.cmbsteward.global;

import static com.meltara.cmbsteward.global.StewardConstants.account;
import static com.meltara.cmbsteward.global.StewardConstants.sessionId;
import static com.meltara.cmbsteward.global.StewardConstants.tokenExpiredAt;
import static com.meltara.cmbsteward.global.StewardConstants.userInfo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meltara.cmbsteward.bean.StewardLoginAccountBean;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.TimeUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;

/**
 *
 * @describe 登录状态
 */

public class LoginStateManager {
    /**
     * Only fields that are still empty are loaded, so a value already set in memory, for example
     * by setSessionId, wins over the stored one; a key missing from preferences leaves the field
     * at its empty default.
     */
    public static void initConfig() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN, "");
        }
        if (TextUtils.isEmpty(tokenExpiredAt)) {
            tokenExpiredAt = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN_EXPIRED, "");
        }
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        }
    }

    /**
     * An empty string counts as not loaded, so after cleanLoginState each call re-reads
     * preferences, finds the empty value written there and returns empty.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN, "");
        }
        return sessionId;
    }

    public static String getUserInfo() {
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        }
        return userInfo;
    }
    
    public static String getExpireTime() {
        if (TextUtils.isEmpty(tokenExpiredAt)) {
            tokenExpiredAt = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN_EXPIRED, "");
        }
        return tokenExpiredAt;
    }

    /**
     * Writes token, expiry and user-info to preferences and then to the cached fields, so both
     * stay equal; all three come from the same login response and are replaced together, and
     * entity must not be null because its fields are read directly.
     */
    public static void setSessionId(StewardLoginBean entity) {
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN, entity.token);
        sessionId = entity.token;
        
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN_EXPIRED, entity.tokenExpiredAt);
        tokenExpiredAt = entity.tokenExpiredAt;
        LogUtils.defaultLog("过期时间:" + entity.tokenExpiredAt);
        
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, entity.userInfo);
        userInfo = entity.userInfo;
        LogUtils.defaultLog("userinfo>>>" + entity.userInfo);
    }

    /**
     * Unlike the other getters this always reads preferences and overwrites the cached account
     * field, so a value set only in memory is not what it returns.
     */
    public static String getAccount() {
        account = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.ACCOUNT, "");
        return account;
    }

    public static void setAccount(String value) {
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.ACCOUNT, value);
        account = value;
    }

    /**
     * Blanks the three session values in preferences and memory but leaves the stored account, so
     * the last account survives a logout.
     */
    public static void cleanLoginState() {
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN, "");
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN_EXPIRED, "");
        SpUtils.setValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        sessionId = "";
        tokenExpiredAt = "";
        userInfo = "";
    }

    /**
     * Takes the token from the cached field only, with no fallback to preferences, so it reports
     * false until initConfig, getSessionId or setSessionId has filled sessionId; only the expiry
     * is loaded from preferences when its field is empty.
     */
    public static boolean isTokenValid() {
        boolean bool = false;
        String tmpToken = sessionId;
        if (TextUtils.isEmpty(tmpToken)) { //第一重验证
            LogUtils.defaultLog("token有效: " + bool);
            return bool;
        }
        String tmpExpiredAt = tokenExpiredAt;
        if (TextUtils.isEmpty(tmpExpiredAt)) { //第二重验证
            tmpExpiredAt = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.TOKEN_EXPIRED, "");
            tokenExpiredAt = tmpExpiredAt;
        }
        if (TextUtils.isEmpty(tokenExpiredAt)) {
            LogUtils.defaultLog("token有效: " + bool);
            return bool;
        }
        try {
            // Both stamps are yyyyMMddHHmmss numbers whose digits run from year down to second, so
            // comparing them as longs orders them in time; an expiry one second after now gives a
            // difference of -1 and counts as valid, and equal stamps are valid too.
            long nowTime = Long.parseLong(com.meltara.cmbsteward.utils.TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyyMMddHHmmss")));
            long validityTime = Long.parseLong(tokenExpiredAt);
            LogUtils.defaultLog("现在时间:" + nowTime);
            LogUtils.defaultLog("过期时间:" + validityTime);
            LogUtils.defaultLog("token有效:" + (nowTime - validityTime <= 0));
            if (nowTime - validityTime <= 0) {
                bool = true;
            }
            return bool;
        } catch (NumberFormatException e) {
            LogUtils.defaultLog("tokenExpiredAt格式异常");
            return bool;
        }
    }

    /**
     * Same check as isTokenValid() but on values passed in, without touching the cache or
     * preferences; the parameter tokenExpiredAt hides the static field of the same name, so the
     * parse below reads the argument.
     */
    public static boolean isTokenValid(String token, String tokenExpiredAt) {
        boolean bool = false;
        String tmpToken = token;
        if (TextUtils.isEmpty(tmpToken)) { //第一重验证
            LogUtils.defaultLog("token有效: " + bool);
            return bool;
        }
        String tmpExpiredAt = tokenExpiredAt;
        if (TextUtils.isEmpty(tmpExpiredAt)) { //第二重验证
            LogUtils.defaultLog("token有效: " + bool);
            return bool;
        }
        try {
            long nowTime = Long.parseLong(com.meltara.cmbsteward.utils.TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyyMMddHHmmss")));
            long validityTime = Long.parseLong(tokenExpiredAt);
            LogUtils.defaultLog("现在时间:" + nowTime);
            LogUtils.defaultLog("过期时间:" + validityTime);
            LogUtils.defaultLog("token有效:" + (nowTime - validityTime <= 0));
            if (nowTime - validityTime <= 0) {
                bool = true;
            }
            return bool;
        } catch (NumberFormatException e) {
            LogUtils.defaultLog("tokenExpiredAt格式异常");
            return bool;
        }
    }

    /**
     * Parses the user-info JSON straight from preferences on each call and returns empty when
     * nothing is stored or Gson yields null.
     */
    public static String getUserId () {
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        if (!TextUtils.isEmpty(userInfo)) {
            StewardLoginAccountBean userInfoBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
            if (userInfoBean != null) {
                return userInfoBean.getUserId();
            }
        }
        return "";
    }

    /**
     * True only when getIsBindMobile returns the string "1"; any other value, a missing field or
     * no stored user-info gives false.
     */
    public static boolean isUserBindMobile () {
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        boolean isBindMobile = false;
        if (!TextUtils.isEmpty(userInfo)) {
            StewardLoginAccountBean userInfoBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
            if (userInfoBean != null) {
                isBindMobile = "1".equals(userInfoBean.getIsBindMobile());
            }
        }
        return isBindMobile;
    }

    /**
     * A null or empty gesture key from the bean becomes an empty string, so callers can test the
     * result with isEmpty and never get null.
     */
    public static String getUserGestureKey () {
        String key = "";
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, StewardConstants.StewardKey.USERINFO, "");
        if (!TextUtils.isEmpty(userInfo)) {
            StewardLoginAccountBean userInfoBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
            if (userInfoBean != null) {
                key = userInfoBean.getUserGestureKey();
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        }
        return "";
    }
    
    /**
     * 本地记录账号信息
     * @param loginBean
     */
    public static void putAccountInLocal(@NonNull StewardLoginBean loginBean) {
        // The account saved for later is the userId from the response's user-info JSON; empty
        // user-info, or user-info that Gson maps to null, leaves the stored account unchanged.
        String userInfoStr = loginBean.userInfo;
        if (!TextUtils.isEmpty(userInfoStr)) {
            StewardLoginAccountBean userInfoBean = new Gson().fromJson(userInfoStr, StewardLoginAccountBean.class);
            if (userInfoBean != null) {
                setAccount(userInfoBean.getUserId());
            } 
        }
    }
    
}
