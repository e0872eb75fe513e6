package com.meltara.cmbsteward.bean;

import java.util.List;

/**
 * Account list response: one page of the accounts of a mobile and the number of pages.
 */
public class StewardAccountResponse extends StewardBaseBean {
    private StewardAccountBody body;

    public StewardAccountBody getBody() {
        return body;
    }

    public static class StewardAccountBody extends StewardBaseItemBean {
        private List<StewardAccountBean> list;
        private int pages;

        public List<StewardAccountBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }
    }
}
