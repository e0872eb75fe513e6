/*
 * A plain bean with a getter and setter for each field, so fastjson can fill it from the answer.
 */
package com.meltara.cmbsteward.bean;

/**
 * The update check's answer (fastjson): updateType 0 none, 1 optional, any other forced.
 */
public class StewardUpdateInnerBean {
    /**
     * A missing field leaves the int at 0, which counts as no update.
     */
    private int updateType;
    private String outVersion;
    private String description;
    private String updateUrl;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getOutVersion() {
        return outVersion;
    }

    public void setOutVersion(String outVersion) {
        this.outVersion = outVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
