/*
 * Event payload carrying one gestureStatus string, stored and returned unchanged; it has the same
 * shape as StewardUnlockSettingEventData but is a different type.
 */
package com.meltara.cmbsteward.bean;

public class StewardUnlockManagerEventData extends StewardEventData
{
    private String gestureStatus;

    public String getGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(String gestureStatus) {
        this.gestureStatus = gestureStatus;
    }
}
