package com.meldenix.ccd.library.util;

import android.os.Build;

public class OSUtils {
    /**
     * True when the device's manufacturer or brand is rom, ignoring case, such as "OPPO".
     */
    public static boolean check(String rom) {
        return rom != null && (rom.equalsIgnoreCase(Build.MANUFACTURER) || rom.equalsIgnoreCase(Build.BRAND));
    }

    /**
     * A null model matches every device; otherwise the device's model must equal it, ignoring case.
     */
    public static boolean checkModel(String model) {
        return model == null || model.equalsIgnoreCase(Build.MODEL);
    }
}
