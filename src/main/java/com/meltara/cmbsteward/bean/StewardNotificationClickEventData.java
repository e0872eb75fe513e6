/*
 * Event type with no fields of its own; only its class separates it from other StewardEventData.
 */
package com.meltara.cmbsteward.bean;

public class StewardNotificationClickEventData extends StewardEventData
{
}
