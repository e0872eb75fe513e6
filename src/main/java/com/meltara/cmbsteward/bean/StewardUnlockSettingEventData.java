/*
 * Event payload with one gestureStatus string; only its class separates it from
 * StewardUnlockManagerEventData, so receivers tell the two events apart by type.
 */
package com.meltara.cmbsteward.bean;

public class StewardUnlockSettingEventData extends StewardEventData
{
    private String gestureStatus;

    public String getGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(String gestureStatus) {
        this.gestureStatus = gestureStatus;
    }
}
