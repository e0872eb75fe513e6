/*
 * Stand-in for the Newland printer's font scales (com.newland.mtype.module.common.printer).
 */
package com.newland.mtype.module.common.printer;

public enum FontType {
    NORMAL, DOUBLE
}
