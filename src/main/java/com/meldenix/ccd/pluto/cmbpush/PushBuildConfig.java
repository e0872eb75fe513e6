/*
 * Holds mutable global settings for the push module: the server base address and an app source id.
 */
package com.meldenix.ccd.pluto.cmbpush;

public class PushBuildConfig {

    /**
     * Read once when PushHostConstant initialises and on every PushInitiator.init call. Changing
     * it after PushHostConstant has loaded does not change QUERY_PUSH_PROVIDER.
     */
    public static String BASE_URL = "https://push.example";

    private static String sAppSourceId = "";

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static void setAppSourceId(String sourceId) {
        sAppSourceId = sourceId;
    }

    public static String getAppSourceId() {
        return sAppSourceId;
    }
}
