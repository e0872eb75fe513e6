/*
 * Converts between sp or dp and pixels using the system display metrics read once, and formats
 * byte counts with a unit scaled by powers of 1024.
 */
package com.meldenix.ccd.library.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * UnitUtils
 */
public class UnitUtils {
    /**
     * Captured when the class first loads, so later density or font-scale changes are not seen by
     * the conversions.
     */
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static int sp2px(float value) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10sp
        // at scaledDensity 2.75 gives 27.5 + 0.5, so 28. Negative results are truncated toward
        // zero instead.
        return (int) (value * displayMetrics.scaledDensity + 0.5f);
    }

    public static int px2sp(float value) {
        return (int) (value / displayMetrics.scaledDensity + 0.5f);
    }

    public static int dip2px(float value) {
        return (int) (value * displayMetrics.density + 0.5f);
    }

    public static int px2dip(float value) {
        return (int) (value / displayMetrics.density + 0.5f);
    }

    /**
     * change data to the fit measure unit
     */
    public static String byte2FitSize(long byteSize) {
        // Negative input returns a message string rather than a size. With a locale using '.' as
        // decimal separator, 1536 bytes gives "1.50KB".
        if (byteSize < 0) {
            return "shouldn't be less than zero!";
        } else if (byteSize < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", (double) byteSize);
        } else if (byteSize < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteSize / 1024);
        } else if (byteSize < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteSize / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteSize / 1073741824);
        }
    }
}
