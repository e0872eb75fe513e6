/*
 * Stand-in for the device-service SDK's print font settings (com.dorsaza.upos.sdk.printer): the
 * defaults only.
 */
package com.dorsaza.upos.sdk.printer;

public class FontConfig {

    public FontConfig() {
    }
}
