/*
 * Stand-in for the Nexgo terminal's dot-matrix fonts (com.nexgo.oaf.apiv3.device.printer).
 */
package com.nexgo.oaf.apiv3.device.printer;

public enum DotMatrixFontEnum {
    CH_SONG_20X20, ASC_SONG_8X16, CH_SONG_24X24, ASC_SONG_12X24, CH_SONG_32X32, ASC_SONG_BOLD_16X24
}
