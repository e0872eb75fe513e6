/*
 * Registers both protocol names under this module and maps each to an Intent; any other name gives
 * null.
 */
package com.meltara.cmbsteward.global;

import android.content.Context;
import android.content.Intent;

import com.meltara.scancode.ScanCodeActivity;

/**
 * 通用模块: "login" opens the login screen, "barcode" the code scanner, which returns its result
 * in the extra "barcode".
 */
public class CommonModule extends BaseModule {
    public static final String PROTOCOL_LOGIN = "login";
    public static final String PROTOCOL_BARCODE = "barcode";

    public CommonModule(String moduleName) {
        super(moduleName);
    }

    @Override
    public void regProtocol() {
        ProtocolManager.getInstance().registerProtocols(this, PROTOCOL_LOGIN, PROTOCOL_BARCODE);
    }

    @Override
    public Intent dealProtocolJump(Context context, String protocol) {
        if (PROTOCOL_LOGIN.equals(protocol)) {
            // The login screen is named by a class-name string, not a class reference, so a rename
            // of that class needs this string changed as well.
            return new Intent().setClassName(context, "com.meltara.cmbsteward.StewardLoginActivity");
        }
        if (PROTOCOL_BARCODE.equals(protocol)) {
            return new Intent(context, ScanCodeActivity.class);
        }
        return null;
    }
}
