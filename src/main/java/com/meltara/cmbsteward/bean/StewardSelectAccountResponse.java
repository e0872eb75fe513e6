/*
 * Response bean that wraps a single StewardAccountBean body next to the inherited code and
 * message; the body is null until set.
 */
package com.meltara.cmbsteward.bean;

public class StewardSelectAccountResponse extends StewardBaseBean {
    private StewardAccountBean body;

    public StewardAccountBean getBody() {
        return body;
    }

    public void setBody(StewardAccountBean body) {
        this.body = body;
    }
}
