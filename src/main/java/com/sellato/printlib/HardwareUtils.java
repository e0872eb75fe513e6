package com.sellato.printlib;

import android.os.Build;

public class HardwareUtils {

    /**
     * The terminal's product name (Build.PRODUCT, such as "full_z501"), which PrintUtils maps to a
     * PrintType.
     */
    public static String getProductModel() {
        return Build.PRODUCT;
    }
}
