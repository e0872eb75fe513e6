package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnUnlockLoginListener;

public interface UnlockLoginModel {
    /**
     * The outcome goes to listener: the answer body on success, else respMsg and respCode.
     */
    void checkPassword(String userGestureKey, String userId, String gesturePassword, String version,
                       String deviceId, String mid, String pushId, String cid, String userAgent,
                       String ipAddress, String pushProvider, String osVersion, String manufacturer,
                       String appVersion, OnUnlockLoginListener listener);
}
