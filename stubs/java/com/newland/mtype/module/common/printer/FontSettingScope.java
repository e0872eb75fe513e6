/*
 * Stand-in for the Newland printer's font setting scopes (com.newland.mtype.module.common.printer).
 */
package com.newland.mtype.module.common.printer;

public enum FontSettingScope {
    HEIGHT, WIDTH
}
