/*
 * Stand-in for the device-service SDK's login status callback (com.dorsaza.upos.sdk.system).
 */
package com.dorsaza.upos.sdk.system;

public interface OnServiceStatusListener {

    void onStatus(int status);
}
