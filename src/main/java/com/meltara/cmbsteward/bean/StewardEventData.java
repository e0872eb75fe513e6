/*
 * Empty serializable base for event payloads; the notification-click and unlock event classes
 * extend it.
 */
package com.meltara.cmbsteward.bean;

import java.io.Serializable;

public class StewardEventData implements Serializable
{
}
