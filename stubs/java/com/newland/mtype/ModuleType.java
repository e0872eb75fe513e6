/*
 * Stand-in for the Newland terminal SDK's module types (com.newland.mtype).
 */
package com.newland.mtype;

public enum ModuleType {
    COMMON_PRINTER
}
