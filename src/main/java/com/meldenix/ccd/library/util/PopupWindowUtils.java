/*
 * Builds a focusable PopupWindow from an inflated layout, either filling its parent or at a given
 * width and height, with an optional animation style and an empty background drawable.
 */
package com.meldenix.ccd.library.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowUtils
{
    public static PopupWindow getPopupWindow(Activity activity, int layoutId, int animationStyle)
    {
        // Inflated with a null root, so the layout's own root size is not applied; the size comes
        // from the PopupWindow constructor.
        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                                                  ViewGroup.LayoutParams.MATCH_PARENT,
                                                  ViewGroup.LayoutParams.MATCH_PARENT,
                                                  true);
        // Passing -1 keeps the default popup animation.
        if(animationStyle != -1)
            popupWindow.setAnimationStyle(animationStyle);
        // Gives the window a non-null background, which PopupWindow on older platform versions
        // needs before a touch outside or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    public static PopupWindow getPopupWindow(Activity activity, int layoutId, int animationStyle, int width, int height)
    {
        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                                                  width,
                                                  height,
                                                  true);
        // Same -1 rule and background as the full-size variant, with the caller's width and
        // height.
        if(animationStyle != -1)
            popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }
}
