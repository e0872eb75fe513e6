/*
 * Stand-in for the Newland printer's font sizes (com.newland.mtype.module.common.printer).
 */
package com.newland.mtype.module.common.printer;

public enum WordStockType {
    PIX_16, PIX_24
}
