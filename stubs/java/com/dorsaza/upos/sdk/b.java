/*
 * Stand-in for the device-service SDK's interface com.dorsaza.upos.sdk.b, which WiFiProbeManager
 * implements; its members aren't known, so it has none. The name is kept as the SDK has it.
 */
package com.dorsaza.upos.sdk;

public interface b {
}
