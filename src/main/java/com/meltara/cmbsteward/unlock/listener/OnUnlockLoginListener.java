/*
 * Receives the gesture login check's result; failures also carry the server response code.
 */
package com.meltara.cmbsteward.unlock.listener;

public interface OnUnlockLoginListener {
    //手势登录返回失败
    void onUnlockLoginCheckPasswordFailerListener(String error, String respCode);

    //手势登录返回成功
    void onUnlockLoginCheckPasswordSuccessListener(String data);
}
