/*
 * Response bean adding an update URL string to the inherited response code and message.
 */
package com.meltara.cmbsteward.bean;

public class StewardUpdateBean extends StewardBaseBean {
    public String updateUrl;
}
