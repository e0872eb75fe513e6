/*
 * Presenter contract for uploading a gesture unlock password with device details, plus a teardown
 * hook.
 */
package com.meltara.cmbsteward.unlock.presenter;

public interface UnlockSettingPresenter {

    void uploadUnlockPassword(String userGestureKey, String userId, String gesturePassword,
                              String version, String deviceId);

    void onDestroy();

}
