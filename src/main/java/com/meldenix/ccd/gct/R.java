package com.meldenix.ccd.gct;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131623989;

        private string() {
        }
    }
}
