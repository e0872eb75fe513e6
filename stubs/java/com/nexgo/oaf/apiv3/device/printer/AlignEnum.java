/*
 * Stand-in for the Nexgo terminal's print alignment (com.nexgo.oaf.apiv3.device.printer).
 */
package com.nexgo.oaf.apiv3.device.printer;

public enum AlignEnum {
    CENTER
}
