/*
 * Default IErgateBizInfo: the crash key is the top Activity name as given, and both parameter maps
 * are null, so crash events carry no "pa".
 */
package com.meldenix.ccd.ergate;

import java.util.HashMap;

public class SimpleErgateBizInfo extends IErgateBizInfo {
    @Override
    public String getCrashKey(String currentTopActivity) {
        return currentTopActivity;
    }

    @Override
    public HashMap<String, String> getCrashExtraParams() {
        return null;
    }

    @Override
    public HashMap<String, String> getEnvExtraParams() {
        return null;
    }
}
