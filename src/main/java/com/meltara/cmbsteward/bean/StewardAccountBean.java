package com.meltara.cmbsteward.bean;

/**
 * An account of the account list and of the select-account answer. Stored as a session's user
 * info, so it carries the fields of StewardLoginAccountBean too.
 */
public class StewardAccountBean extends StewardBaseItemBean {
    private String userId;
    private String merchantName;
    private String token;
    private String tokenExpiredAt;
    private String isSetPassword;
    private String weakPasswordFlag;
    private String isBindMobile;
    private String userGestureKey;
    private String gesturePwdExist;
    private String gestureStatus;

    public String getUserId() {
        return userId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getToken() {
        return token;
    }

    /** yyyyMMddHHmmss */
    public String getTokenExpiredAt() {
        return tokenExpiredAt;
    }

    public String getIsSetPassword() {
        return isSetPassword;
    }

    public String getWeakPasswordFlag() {
        return weakPasswordFlag;
    }
}
