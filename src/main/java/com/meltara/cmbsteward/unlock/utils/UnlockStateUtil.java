/*
 * Reads and writes per-user unlock-login state in the stewardSpName preferences. Account state
 * comes from the cached "userinfo" JSON, which Gson parses into StewardLoginAccountBean. Per-user
 * flags are stored under keys ending in the user's gesture key. isNeedShowRecommendUnlockDialog
 * takes that key from the parsed bean; every other method takes it from LoginStateManager.
 * updateLocalUnlockState writes gestureStatus back into userinfo, which isUnlockLoginSwitchOpen
 * then reads.
 */
package com.meltara.cmbsteward.unlock.utils;

import android.text.TextUtils;

import com.meltara.cmbsteward.bean.StewardLoginAccountBean;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.utils.SpUtils;
import com.google.gson.Gson;

public class UnlockStateUtil {

    /**
     * 是否应该弹窗推荐开通解锁登录功能
     */
    public static boolean isNeedShowRecommendUnlockDialog() {
        // Missing userinfo gives false, but malformed JSON makes Gson throw instead of returning
        // false.
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, "userinfo", "");
        if (TextUtils.isEmpty(userInfo)) {
            return false;
        }
        StewardLoginAccountBean accountBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
        if (accountBean == null) {
            return false;
        }
        String gls_login_key = accountBean.getUserGestureKey();
        // setShowRecommendUnlockFlag writes this flag with LoginStateManager's key, so it only
        // suppresses the dialog when both keys match. A null key here builds the literal suffix
        // "null".
        String showRecommendUnlockFlag = SpUtils.getValue(StewardConstants.stewardSpName,
                "showRecommendUnlockFlag_" + gls_login_key, "");
        // 如果展示过，就不会再展示了
        if ("1".equals(showRecommendUnlockFlag)) {
            return false;
        }
        // The dialog is recommended only when this is exactly "0". An empty value, "1" or any
        // other value returns false.
        String gesturePwdStatus = accountBean.getGesturePwdExist();
        if (TextUtils.isEmpty(gesturePwdStatus)) {
            return false;
        }
        // 如果没有设置了解锁登录口令，就应当弹窗推荐用户开通使用解锁登录
        if (!gesturePwdStatus.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置展示过推荐开通解锁登录的弹窗了
     */
    public static void setShowRecommendUnlockFlag(String value) {
        // Only the value "1" suppresses the dialog later. Nothing is written when there is no
        // gesture key.
        String gls_login_key = LoginStateManager.getUserGestureKey();
        if (!TextUtils.isEmpty(gls_login_key)) {
            SpUtils.setValue(StewardConstants.stewardSpName, "showRecommendUnlockFlag_" + gls_login_key,
                    value);
        }
    }

    /**
     * Defaults to true for a user who has never toggled the switch, and returns false when no
     * gesture key is available.
     */
    public static boolean isUnlockPathSwitchOpen() {
        String gls_login_key = LoginStateManager.getUserGestureKey();
        if (!TextUtils.isEmpty(gls_login_key)) {
            return SpUtils.getValue(StewardConstants.stewardSpName, "showUnlockPathFlag_" + gls_login_key, true);
        }
        return false;
    }

    /**
     * Stores true under the key read by isUnlockPathSwitchOpen. It is skipped when the gesture key
     * is empty.
     */
    public static void openUnlockPathSwitch() {
        String gls_login_key = LoginStateManager.getUserGestureKey();
        if (!TextUtils.isEmpty(gls_login_key)) {
            SpUtils.applyValue(StewardConstants.stewardSpName, "showUnlockPathFlag_" + gls_login_key, true);
        }
    }

    /**
     * Stores false so isUnlockPathSwitchOpen returns false for this user. It is skipped when there
     * is no gesture key.
     */
    public static void closeUnlockPathSwitch() {
        String gls_login_key = LoginStateManager.getUserGestureKey();
        if (!TextUtils.isEmpty(gls_login_key)) {
            SpUtils.applyValue(StewardConstants.stewardSpName, "showUnlockPathFlag_" + gls_login_key, false);
        }
    }

    /**
     * True only when the cached account's gestureStatus is exactly "1". This is a different field
     * from the gesturePwdExist checked for the recommend dialog.
     */
    public static boolean isUnlockLoginSwitchOpen() {
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, "userinfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            StewardLoginAccountBean accountBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
            if (accountBean == null) {
                return false;
            }
            String gesturePwdStatus = accountBean.getGestureStatus();
            if (TextUtils.isEmpty(gesturePwdStatus)) {
                return false;
            }
            if (!gesturePwdStatus.equals("1")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 更新本地的解锁登录开关开启状态
    public static void updateLocalUnlockState(String gestureStatus) {
        String userInfo = SpUtils.getValue(StewardConstants.stewardSpName, "userinfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            StewardLoginAccountBean accountBean = new Gson().fromJson(userInfo, StewardLoginAccountBean.class);
            if (accountBean == null) {
                return;
            }

            // For example, passing "1" makes isUnlockLoginSwitchOpen return true afterwards.
            // Nothing changes if no userinfo is stored.
            accountBean.setGestureStatus(gestureStatus);

            String newUserInfo = new Gson().toJson(accountBean);
            SpUtils.setValue(StewardConstants.stewardSpName, "userinfo", newUserInfo);
            // Keeps the in-memory copy in step with the preferences copy just written.
            StewardConstants.userInfo = newUserInfo;
        }
    }


}
