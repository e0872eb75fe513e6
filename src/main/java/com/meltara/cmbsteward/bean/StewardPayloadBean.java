/*
 * String-only data holder in which every getter maps a null field to an empty string, so callers
 * can concatenate or compare without null checks. Setters store values unchanged. A field that is
 * never set or is set to null therefore reads back as "", and an explicit "" cannot be told apart
 * from an unset field.
 */
package com.meltara.cmbsteward.bean;

import com.meltara.cmbsteward.item.CMBBaseBean;

public class StewardPayloadBean extends CMBBaseBean {

    /**
     * All fourteen fields are nullable Strings without validation, so a date or version is kept
     * exactly as the setter received it.
     */
    private String date;

    private String appVersion;

    private String trench;

    private String appName;

    private String mid;

    private String badge;

    /**
     * Kept as one unparsed string; any structure inside it has to be parsed by the caller.
     */
    private String customerData;

    private String title;

    private String random;

    private String alert;

    private String u;

    private String appid;

    private String aid;

    private String merchantNo;

    public String getDate() {
        // The null-to-empty pattern is repeated by each getter below; for example, an unset date
        // reads as "".
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTrench() {
        return trench == null ? "" : trench;
    }

    public void setTrench(String trench) {
        this.trench = trench;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMid() {
        return mid == null ? "" : mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCustomerData() {
        return customerData == null ? "" : customerData;
    }

    public void setCustomerData(String customerData) {
        this.customerData = customerData;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBadge() {
        return badge == null ? "" : badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getRandom() {
        return random == null ? "" : random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getAlert() {
        return alert == null ? "" : alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getU() {
        return u == null ? "" : u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getAppid() {
        return appid == null ? "" : appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAid() {
        return aid == null ? "" : aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMerchantNo() {
        return merchantNo == null ? "" : merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
