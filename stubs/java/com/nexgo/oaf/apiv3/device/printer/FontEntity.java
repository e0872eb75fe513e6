/*
 * Stand-in for the Nexgo terminal's print font (com.nexgo.oaf.apiv3.device.printer): the stand-in
 * printer ignores it.
 */
package com.nexgo.oaf.apiv3.device.printer;

public class FontEntity {

    public FontEntity(DotMatrixFontEnum chinese, DotMatrixFontEnum ascii) {
    }

    public FontEntity(DotMatrixFontEnum chinese, DotMatrixFontEnum ascii, boolean styleA, boolean styleB) {
    }
}
