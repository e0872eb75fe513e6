package com.meltara.cmbsteward.unlock.model;

import com.meltara.cmbsteward.unlock.listener.OnSecurityConfirmListener;

public interface SecurityConfirmModel {

    /**
     * Arguments bind by position: the implementation posts them under its own parameter names.
     */
    void checkPassword(String userNun, String password, String version, String deviceId, String pushProvider, String pushId, String deviceManufacturer, String osType, String osVersion, OnSecurityConfirmListener listener);
}
