/*
 * Stand-in for the Newland printer's states (com.newland.mtype.module.common.printer): NORMAL, and
 * OUT_OF_PAPER for a run to set on Printer.status.
 */
package com.newland.mtype.module.common.printer;

public enum PrinterStatus {
    NORMAL, OUT_OF_PAPER
}
