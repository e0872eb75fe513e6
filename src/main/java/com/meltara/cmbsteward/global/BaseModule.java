package com.meltara.cmbsteward.global;

import android.content.Context;
import android.content.Intent;

/**
 * A module owns a set of route protocols ("cmbsteward://go?url=<protocol>"): it registers them with
 * ProtocolManager and builds the Intent each one opens.
 */
public abstract class BaseModule {
    private final String moduleName;

    public BaseModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /** Registers this module's protocols with ProtocolManager. */
    public abstract void regProtocol();

    /** @return the Intent that opens the protocol's screen, or null if there is none */
    public abstract Intent dealProtocolJump(Context context, String protocol);
}
