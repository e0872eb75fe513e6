package com.meltara.cmbsteward;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric makes an application for each test, but the support LocalBroadcastManager keeps the
 * first one (a static instance). This drops it before each application is made, so that each
 * test's StewardApplication registers its push receiver with a manager of its own, as a device's
 * single process has. Loaded by Robolectric through META-INF/services.
 */
public class LocalBroadcastManagerReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
