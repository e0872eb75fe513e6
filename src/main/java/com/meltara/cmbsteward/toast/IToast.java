package com.meltara.cmbsteward.toast;

import android.view.View;

/**
 * Shared by SystemToast and CustomedToast. CustomedToast reads duration as milliseconds and needs
 * setView before setGravity; SystemToast passes duration straight to Toast.setDuration.
 */
public interface IToast {

    /**
     * Set the location at which the notification should appear on the screen.
     * @see android.view.Gravity
     *
     * @param gravity The desired gravity for aligning the view in the parent container.
     * @param xOffset The horizontal offset, in pixels, to apply to the gravity's location.
     * @param yOffset The vertical offset, in pixels, to apply to the gravity's location.
     * @return this object with a specified gravity param.
     */
    IToast setGravity(int gravity, int xOffset, int yOffset);

    /**
     * Set how long to show the view for.
     * @param duration : show time
     * @return this object with a specified show duration
     */
    IToast setDuration(int duration);

    /**
     * Set View to show.
     * @return this object with the specified view
     */
    IToast setView(View view);

    /**
     * Set animations to use when the toast appears and disappears.
     * @param animations Resource ID of the animations to use.
     */
    IToast setAnimationStyle(int animations);

    /**
     * Show the view for the specified duration.
     */
    void show();

    /**
     * Close the view if it's showing.
     */
    void cancel();
}
