/*
 * Account response that adds a body to the inherited code and message; the body holds a single
 * shieldMobilePhone string.
 */
package com.meltara.cmbsteward.bean;

public class StewardGetAccountResponse extends StewardBaseBean {

    private StewardGetAccountBody body;

    public StewardGetAccountBody getBody() {
        return body;
    }

    public void setBody(StewardGetAccountBody body) {
        this.body = body;
    }

    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing
     * StewardGetAccountResponse, and creating one needs that outer instance.
     */
    public class StewardGetAccountBody extends StewardBaseItemBean{
        private String shieldMobilePhone;

        public String getShieldMobilePhone() {
            return shieldMobilePhone;
        }

        public void setShieldMobilePhone(String shieldMobilePhone) {
            this.shieldMobilePhone = shieldMobilePhone;
        }
    }
}
