/*
 * Receives the outcome of setting a gesture password: the response data or an error.
 */
package com.meltara.cmbsteward.unlock.listener;

public interface OnUnlockSettingListener {
    //手势设置返回失败的回调
    void onUnlockSettingFailerListener(String error);

    //手势设置返回成功的回调
    void onUnlockSettingSuccessListener(String data);
}
