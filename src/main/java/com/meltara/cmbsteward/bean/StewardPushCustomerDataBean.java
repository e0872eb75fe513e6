/*
 * String-only holder for push-message fields such as order number, amount, credits, target page
 * and message type. Getters replace a null field with a default, so readers can skip null checks.
 */
package com.meltara.cmbsteward.bean;

import com.meltara.cmbsteward.item.CMBBaseBean;

public class StewardPushCustomerDataBean extends CMBBaseBean {

    private String orderNo;

    /**
     * accountAmt and credits are kept as strings, so no numeric parsing or rounding happens in
     * this class.
     */
    private String accountAmt;

    private String credits;

    private String pageUrl;

    private String tabIndex;

    private String messageType;

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAccountAmt() {
        return accountAmt == null ? "" : accountAmt;
    }

    public void setAccountAmt(String accountAmt) {
        this.accountAmt = accountAmt;
    }

    public String getCredits() {
        return credits == null ? "" : credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getPageUrl() {
        return pageUrl == null ? "" : pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTabIndex() {
        // Unlike the other getters, a missing tabIndex defaults to "0" rather than "", so a caller
        // parsing it as an integer gets 0 instead of a NumberFormatException.
        return tabIndex == null ? "0" : tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
