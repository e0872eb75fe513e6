/*
 * Caches the screen width, height and density from the display metrics in static fields, using -1
 * to mark a value that has not been read yet. Each getter fills the cache on first use, and values
 * stay as read until initScreenSize is called again, e.g. after rotation.
 */
package com.meldenix.ccd.library.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 *
 * 屏幕工具类 屏幕相关工具方法，提供初始化应参数和获取各个参数
 *
 */
public class ScreenUtils
{
    private static int    screenWidth   = -1;
    private static int    screenHeight  = -1;
    private static int    densityDip    = -1;
    private static float  density       = -1f;

    /**
     * 初始化屏幕宽度、高度、逻辑密度等参数 在Activity的OnCreate方法中初始化
     * 
     * @param context
     * 			上下文
     */
    public static void initScreenSize(Context context)
    {
        // A null context leaves the cache untouched, so a getter's first call with null returns
        // -1.
        if (context == null)
            return;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDip = dm.densityDpi;
        density = dm.density;

        return;
    }

    public static int getScreenHeight(Context context)
    {
        // Reads all four values at once when this one has not been read yet.
        if (screenHeight < 0)
            initScreenSize(context);

        return screenHeight;
    }

    public static int getScreenWidth(Context context)
    {
        if (screenWidth < 0)
            initScreenSize(context);

        return screenWidth;
    }

    public static int getDensityDip(Context context)
    {
        if (densityDip < 0)
            initScreenSize(context);

        return densityDip;
    }

    public static float getDensity(Context context)
    {
        if (density < 0)
            initScreenSize(context);

        return density;
    }
}
