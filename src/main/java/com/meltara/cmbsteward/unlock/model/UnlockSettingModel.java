package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnUnlockSettingListener;

public interface UnlockSettingModel {
    /**
     * The method returns nothing; the outcome goes to onUnlockSettingListener.
     */
    void uploadUnlockPassword(String gestureKey, String gesturePwd, String userId, String osType, String version, OnUnlockSettingListener onUnlockSettingListener);
}
