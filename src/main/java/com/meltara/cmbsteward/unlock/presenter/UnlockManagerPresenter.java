/*
 * Presenter contract for turning off gesture unlock login, plus a teardown hook.
 */
package com.meltara.cmbsteward.unlock.presenter;

public interface UnlockManagerPresenter {

    void closeUnlockLogin(String userGestureKey, String userId, String version, String deviceId);

    void onDestroy();

}
