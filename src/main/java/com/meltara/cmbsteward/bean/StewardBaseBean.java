/*
 * Holds the response code and message shared by the Steward response beans that extend it.
 */
package com.meltara.cmbsteward.bean;

public class StewardBaseBean extends StewardBaseItemBean {
    public String respCode;
    public String respMsg;
}
