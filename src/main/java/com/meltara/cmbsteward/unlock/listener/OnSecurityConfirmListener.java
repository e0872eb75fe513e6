/*
 * Receives a password check's outcome: the response body or an error message.
 */
package com.meltara.cmbsteward.unlock.listener;

public interface OnSecurityConfirmListener {
    void onSecurityConfirmSuccess(String data);

    void onSecurityConfirmError(String error);

}
