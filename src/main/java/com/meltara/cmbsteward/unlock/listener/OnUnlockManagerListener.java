/*
 * Receives the outcome of closing gesture login, with a message on either side.
 */
package com.meltara.cmbsteward.unlock.listener;

public interface OnUnlockManagerListener {
    void onUnlockManagerCloseSuccessListener(String respMsg);

    void onUnlockManagerCloseFailerListener(String errorMsg);
}
