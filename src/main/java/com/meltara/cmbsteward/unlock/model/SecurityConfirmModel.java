/*
 * Contract for checking an account password together with device details; the outcome arrives
 * through OnSecurityConfirmListener rather than a return value.
 */
package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnSecurityConfirmListener;

public interface SecurityConfirmModel {

    void checkPassword(String userNum, String password, String version, String macAddress, String deviceid, String cid, String manufacturer, String pushProvider, String appVersion, OnSecurityConfirmListener listener);
}
