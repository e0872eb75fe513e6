package com.meltara.cmbsteward.bean;

/**
 * Answer of a verify code check (and of the code login): the token that the next step sends.
 */
public class StewardCheckCodeResponse extends StewardBaseBean {
    private StewardCheckCodeCodeBody body;

    public StewardCheckCodeCodeBody getBody() {
        return body;
    }

    public static class StewardCheckCodeCodeBody extends StewardBaseItemBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
