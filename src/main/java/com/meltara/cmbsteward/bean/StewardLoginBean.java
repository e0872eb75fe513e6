/*
 * Login response adding a token, its expiry string and userInfo to the inherited response code and
 * message.
 */
package com.meltara.cmbsteward.bean;

public class StewardLoginBean extends StewardBaseBean {

    public String token;

    public String tokenExpiredAt;

    /**
     * userInfo : 脱敏后的手机号
     */

    public String userInfo;

}
