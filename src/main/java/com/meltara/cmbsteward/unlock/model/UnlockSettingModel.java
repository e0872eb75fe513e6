/*
 * Contract for uploading a new gesture password for a user and device, reporting back through
 * OnUnlockSettingListener.
 */
package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnUnlockSettingListener;

public interface UnlockSettingModel {
    void uploadUnlockPassword(String userGestureKey, String userId, String gesturePassword, String version, String deviceId, OnUnlockSettingListener onUnlockSettingListener);
}
