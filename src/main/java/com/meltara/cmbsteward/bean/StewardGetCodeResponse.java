package com.meltara.cmbsteward.bean;

/**
 * Answer of a verify code send: the serial number that the code is checked with.
 */
public class StewardGetCodeResponse extends StewardBaseBean {
    private StewardGetCodeBody body;

    public StewardGetCodeBody getBody() {
        return body;
    }

    public static class StewardGetCodeBody extends StewardBaseItemBean {
        private String serialNo;

        public String getSerialNo() {
            return serialNo;
        }
    }
}
