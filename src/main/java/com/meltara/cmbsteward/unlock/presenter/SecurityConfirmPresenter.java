/*
 * Presenter contract for checking the user's password together with device and push details, with
 * a teardown hook.
 */
package com.meltara.cmbsteward.unlock.presenter;

public interface SecurityConfirmPresenter {
    void checkPassword(String userId, String password, String version, String macAddress, String deviceId,
                       String cid, String manufacturer, String pushProvider, String appVersion);

    void onDestroy();
}
