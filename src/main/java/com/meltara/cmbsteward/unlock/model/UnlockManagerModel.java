/*
 * Contract for turning off gesture login for a user and device; the result comes back through the
 * listener.
 */
package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnUnlockManagerListener;

public interface UnlockManagerModel {
    void closeUnlockLogin(String userGestureKey, String userId, String version, String deviceId, OnUnlockManagerListener onUnlockManagerListener);
}
