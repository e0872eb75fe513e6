/*
 * Sets or clears FLAG_SECURE on an activity's window, which controls whether its content may
 * appear in screenshots or on non-secure displays.
 */
package com.meldenix.ccd.library.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenshotSecureUtils
{

    /**
     * 关闭截屏
     * @param activity
     */
    public static void setSecureFlag(Activity activity)
    {
        // The mask equals the flag, so no other window flag is changed.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 打开截屏
     * @param activity
     */
    public static void clearSecureFlag(Activity activity)
    {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
