/*
 * Stand-in for the Newland printer's character sets (com.newland.mtype.module.common.printer).
 */
package com.newland.mtype.module.common.printer;

public enum LiteralType {
    WESTERN
}
