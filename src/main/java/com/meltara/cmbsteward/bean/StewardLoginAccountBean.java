package com.meltara.cmbsteward.bean;

/**
 * The user info of a session (LoginStateManager stores it as JSON under "userinfo"). Flags are
 * "1" for yes and "0" for no.
 */
public class StewardLoginAccountBean extends StewardBaseItemBean {
    private String userId;
    private String isBindMobile;
    private String userGestureKey;
    private String isSetPassword;
    private String weakPasswordFlag;
    private String gesturePwdExist;
    private String gestureStatus;

    public String getUserId() {
        return userId;
    }

    public String getIsBindMobile() {
        return isBindMobile;
    }

    public String getUserGestureKey() {
        return userGestureKey;
    }

    public String getIsSetPassword() {
        return isSetPassword;
    }

    public String getWeakPasswordFlag() {
        return weakPasswordFlag;
    }

    public String getGesturePwdExist() {
        return gesturePwdExist;
    }

    /** "1" when gesture login is switched on. */
    public String getGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(String gestureStatus) {
        this.gestureStatus = gestureStatus;
    }
}
