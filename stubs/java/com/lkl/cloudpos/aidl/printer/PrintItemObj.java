/*
 * Stand-in for the LKL terminal's print line (com.lkl.cloudpos.aidl.printer.PrintItemObj): only
 * the text is kept, as the LKL code pads and splits lines itself.
 */
package com.lkl.cloudpos.aidl.printer;

public class PrintItemObj {

    public enum ALIGN {
        LEFT, CENTER, RIGHT
    }

    private final String text;

    public PrintItemObj(String text) {
        this.text = text;
    }

    public PrintItemObj(String text, int fontSize, boolean bold, ALIGN align) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
