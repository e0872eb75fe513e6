/*
 * Response bean adding its own resultCode and resultMsg alongside the inherited respCode and
 * respMsg.
 */
package com.meltara.cmbsteward.bean;

public class StewardYLBean extends StewardBaseBean {
    public String resultCode;

    public String resultMsg;
}
