/*
 * Serializable holder for a page URL and a tab index, both stored as raw strings and returned
 * exactly as set, null included.
 */
package com.meltara.cmbsteward.bean;

import java.io.Serializable;

public class StewardNotificationClickBean implements Serializable {

    private String pageUrl;

    /**
     * Kept as a plain String: unlike StewardPushCustomerDataBean, no default replaces a null tab
     * index here.
     */
    private String tabIndex;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }
}
