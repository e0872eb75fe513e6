/*
 * The gesture login screen drives its logic through these two calls, with onDestroy last.
 */
package com.meltara.cmbsteward.unlock.presenter;

/**
 * Presenter for gesture login. onDestroy detaches the view.
 */
public interface UnlockLoginPresenter {
    /**
     * Takes the same fourteen values as UnlockLoginModel.checkPassword, without the listener.
     */
    void checkPassword(String userGestureKey, String userId, String gesturePassword, String version,
                       String deviceId, String mid, String pushId, String cid, String userAgent,
                       String ipAddress, String pushProvider, String osVersion, String manufacturer,
                       String appVersion);

    void onDestroy();
}
