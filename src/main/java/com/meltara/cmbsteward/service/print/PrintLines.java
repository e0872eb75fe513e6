package com.meltara.cmbsteward.service.print;

/**
 * The receipt a page sends as json, read with Gson:
 * {"printLines":[{"content":"…","pos":"LEFT|RIGHT|CENTER|PAIR","bold":true,"size":"EXTRA_LARGE|LARGE|MEDIUM|SAMLL"}]}.
 * PAIR content is "left@~@right" (Constants).
 */
public class PrintLines {

    private PrintLine[] printLines;

    public PrintLine[] getPrintLines() {
        return printLines;
    }

    public static class PrintLine {

        private String content;
        private String pos;
        private boolean bold;
        private String size;

        public String getContent() {
            return content;
        }

        public String getPos() {
            return pos;
        }

        public boolean isBold() {
            return bold;
        }

        public String getSize() {
            return size;
        }
    }
}
