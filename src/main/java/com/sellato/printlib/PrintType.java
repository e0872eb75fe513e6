package com.sellato.printlib;

/**
 * How the print app prints on this terminal: none, Bluetooth (BT), or the built-in printers (SP,
 * SPN).
 */
public enum PrintType {
    PRINT_TYPE_NONE,
    PRINT_TYPE_BT,
    PRINT_TYPE_SP,
    PRINT_TYPE_SPN
}
