/*
 * Prints text lines through static PrinterApi calls backed by a native library that is loaded when
 * the class is first used. Callers run open to initialise the system and clear the buffer, then
 * printLine for each line, then finishPrint, which feeds blank lines, starts printing and reports
 * the status code through printResult. Width is counted in character cells: one cell for chars
 * below 255 and two for others. Each cell is fontSize pixels, doubled when zoom is nonzero,
 * measured against 768 pixels. fontSize and zoom are static, so all instances share them and they
 * carry over from one line to the next.
 */
package com.meltara.cmbsteward.service.print;

import android.util.Log;

import com.meltara.cmbsteward.service.PrinterBaseController;
import com.melmerio.trans.api.PrinterApi;
import com.melmerio.trans.api.SystemApi;

import java.util.ArrayList;

public class JWPrinter {


    static {
        // If the library cannot be loaded, UnsatisfiedLinkError is thrown and the class cannot be
        // initialised.
        System.loadLibrary("V70JavahCore");
    }

    /**
     * Unlike the device controller, fontSizeMapping does not reset these values, so an
     * unrecognised size keeps the previous line's settings.
     */
    public static int fontSize = 24;
    public static int zoom = 0;
    private static final int TOTAL_WIDTH = 768;

    public int checkStatus() {
        return PrinterApi.PrnStatus_Api();
    }

    private void fontSizeMapping(String size) {
        if (Constants.FONT_SIZE_EXTRA_LARGE.equals(size)) {
            fontSize = 24;
            zoom = 51;
        } else if (Constants.FONT_SIZE_LARGE.equals(size)) {
            fontSize = 16;
            zoom = 51;
        } else if (Constants.FONT_SIZE_MEDIUM.equals(size)) {
            fontSize = 24;
            zoom = 0;
        } else if (Constants.FONT_SIZE_SMALL.equals(size)) {
            fontSize = 16;
            zoom = 0;
        }
        PrinterApi.PrnFontSet_Api(fontSize, fontSize, zoom);
    }

    private String spaces(int widthPx) {
        // Pad count is the pixel width divided by one cell, rounded down. Example: 200 px at size
        // 24 gives 8 spaces (192 px); with zoom it gives 200/48=4.
        int spaceCount = widthPx / (fontSize * (zoom == 0 ? 1 : 2));
        if (spaceCount < 0) {
            spaceCount = 0;
        }
        String spaces = "";
        for (int i = 0; i < spaceCount; i++) {
            spaces += " ";
        }
        return spaces;
    }

    private int countLength(String str) {

        int len = 0;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 255) {
                len++;
            } else {
                len += 2;
            }
        }
        // Example: "ab" plus one wide char is 1+1+2=4 cells. At size 24 that is 96 px, and 192 px
        // with zoom.
        return len * fontSize * (zoom == 0 ? 1 : 2);
    }

    /**
     * Returns the index of the first char that pushes the width past 768, so that char starts the
     * next chunk. At size 24 with no zoom, 32 ASCII chars fit, so the method returns 32; for wide
     * chars it returns 16.
     */
    private int countPrintLen(String line) {
        int len = 0;
        int i;
        for (i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c < 255) {
                len++;
            } else {
                len += 2;
            }
            if (len * fontSize * (zoom == 0 ? 1 : 2) > TOTAL_WIDTH) {
                break;
            }
        }
        return i;
    }

    private ArrayList<String> splitLines(String str, int fstLineLen) {
        return splitLines(str, fstLineLen, 0, 0);
    }

    /**
     * Grows a substring one char at a time, and when it exceeds the limit, cuts just before the
     * char that overflowed. After each cut the limit drops by decrLen but never below minLen.
     * Whatever remains is always added as the last line.
     */
    private ArrayList<String> splitLines(String str, int fstLineLen, int minLen, int decrLen) {
        ArrayList<String> lines = new ArrayList<>();
        int prev = 0;
        int limit = fstLineLen;
        for (int i = 1; i <= str.length(); i++) {
            String subStr = str.substring(prev, i);
            if (countLength(subStr) > limit) {
                String line = str.substring(prev, i - 1);
                lines.add(line);
                limit -= decrLen;
                if (limit < minLen) {
                    limit = minLen;
                }
                prev = i - 1;
            }
        }
        lines.add(str.substring(prev, str.length()));
        return lines;
    }

    public void printLine(String str, String pos, boolean isBold, String size) {
        fontSizeMapping(size);
        PrinterApi.PrnLineSpaceSet_Api((short) 6, 0);
        if (isBold) {
            PrinterApi.PrnHTSet_Api(0);
        } else {
            PrinterApi.PrnHTSet_Api(0);
        }
        if (Constants.POS_PAIR.equals(pos)) {
            // The caller must supply text on both sides of the delimiter, because strs[1] is read
            // without a length check.
            String strs[] = str.split(Constants.LINE_COL_DELIMETER);
            String leftCol = strs[0];
            String rightCol = strs[1];
            int space = TOTAL_WIDTH - countLength(leftCol) - countLength(rightCol);
            if (space >= 0) {
                // spaces rounds down, so a line that fits can fall short of full width by less
                // than one cell.
                str = leftCol + spaces(TOTAL_WIDTH - countLength(leftCol) - countLength(rightCol)) + rightCol;
            } else {
                if (TOTAL_WIDTH - countLength(leftCol) < 0) {
                    // Full-width chunks of an oversized left column print first as LEFT lines.
                    // breakPos comes from the original string and is reused for every chunk, and
                    // times is an integer quotient.
                    int times = countLength(leftCol) / TOTAL_WIDTH;
                    int breakPos = countPrintLen(leftCol);
                    for (int i = 0; i < times; i++) {
                        printLine(leftCol.substring(0, breakPos), Constants.POS_LEFT, isBold, size);
                        leftCol = leftCol.substring(breakPos);
                    }
                }
                // Space left for the right column beside the left column, after a four-space gap
                // (96 px at size 24 without zoom).
                int availForRightCol = TOTAL_WIDTH - countLength(leftCol) - countLength("    ");
                if (availForRightCol < countLength(rightCol.substring(0, Math.min(1, rightCol.length())))) {
                    // No room beside the left column, so it gets a line of its own.
                    printLine(leftCol, Constants.POS_LEFT, isBold, size);
                    leftCol = "";
                    availForRightCol = TOTAL_WIDTH - countLength("    ");
                }
                // The first piece prints beside the left column through a recursive PAIR call,
                // which now fits and right-justifies it. Later pieces get blank padding equal to
                // the left column's width. The last piece is padded on its right up to the
                // previous piece's width, so its start lines up with the pieces above.
                ArrayList<String> lines = splitLines(rightCol, availForRightCol);
                for (int i = 0; i < lines.size(); i++) {
                    if (i == 0) {
                        printLine(leftCol + Constants.LINE_COL_DELIMETER + lines.get(i), pos, isBold, size);
                    } else if (i == lines.size() - 1) {
                        String right = lines.get(i);
                        String spaces = spaces(countLength(lines.get(i - 1)) - countLength(lines.get(i)));
                        right = right + spaces;
                        printLine(spaces(countLength(leftCol)) + Constants.LINE_COL_DELIMETER + right, pos, isBold, size);
                    } else {
                        printLine(spaces(countLength(leftCol)) + Constants.LINE_COL_DELIMETER + lines.get(i), pos, isBold, size);
                    }

                }
                return;
            }
        } else if (!Constants.POS_LEFT.equals(pos)) {
            if (Constants.POS_CENTER.equals(pos)) {
                int len = countLength(str);
                // Centered text wider than 512 px is split into pieces that start at 512 px and
                // shrink by two cells per line, down to 256 px. Each piece is centered on its own
                // by recursion.
                if (len > TOTAL_WIDTH / 3 * 2) {
                    ArrayList<String> lines = splitLines(str, TOTAL_WIDTH / 3 * 2, TOTAL_WIDTH / 3, countLength("  "));
                    for (String line : lines) {
                        try {
                            printLine(line, pos, isBold, size);
                        } finally {

                        }
                    }
                    return;
                }
                // The same padding goes on both sides, half of the free width each.
                String spaces = spaces((TOTAL_WIDTH - len) / 2);
                str = spaces + str + spaces;
            } else if (Constants.POS_RIGHT.equals(pos)) {
                int len = countLength(str);
                // Text 768 px or wider prints unpadded.
                if (len < TOTAL_WIDTH) {
                    str = spaces(TOTAL_WIDTH - len) + str;
                }
            } else {
                str = "";
            }
        }
        Log.i("PRINTSTR", str);
        // PrnStr_Api wants each line ended with "\n".
        Log.i("PRINTSTRRET", PrinterApi.PrnStr_Api(str + "\n") + "");

    }

    public void open() {
        SystemApi.SystemInit_Api(0, new byte[0]);
        PrinterApi.Print_open();
        PrinterApi.PrnClrBuff_Api();


    }


    public void finishPrint(final PrinterBaseController.IPrintStateListener listener) {
        PrinterApi.PrnStr_Api(" \n" + " \n" + " \n" + " \n" + " \n" + " \n" +
                " \n ");
        // PrnStart_Api returns the status directly, so the listener is called before this method
        // returns and before the buffer is cleared.
        printResult(PrinterApi.PrnStart_Api(), listener);
        PrinterApi.PrnClrBuff_Api();
    }

    public void printResult(int code, PrinterBaseController.IPrintStateListener listener) {
        // Codes 0 to 8 each map to a message. Any other code calls no listener method, so the
        // caller gets no result.
        switch (code) {
            case 0:
                listener.onPrintFinsh(true, "打印成功！");
                break;
            case 1:
                listener.onPrintFinsh(false, "打印机正忙！");
                break;
            case 2:
                listener.onPrintFinsh(false, "打印机缺纸！");
                break;
            case 3:
                listener.onPrintFinsh(false, "打印机过热！");
                break;
            case 4:
                listener.onPrintFinsh(false, "打印机超时！");
                break;
            case 5:
                listener.onPrintFinsh(false, "打印机故障！");
                break;
            case 6:
                listener.onPrintFinsh(false, "打印机未装字库！");
                break;
            case 7:
                listener.onPrintFinsh(false, "打印缓冲溢出！");
                break;
            case 8:
                listener.onPrintFinsh(false, "其它错误！");
                break;
            default:
                break;
        }
    }

    public void close() {

    }
}
