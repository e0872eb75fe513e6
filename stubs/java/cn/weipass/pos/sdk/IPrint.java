/*
 * Stand-in for the WangPOS terminal SDK's print types (cn.weipass.pos.sdk): only the members the
 * app calls.
 */
package cn.weipass.pos.sdk;

public interface IPrint {

    enum Gravity {
        LEFT
    }

    interface OnEventListener {

        /**
         * 3 is a finished print, 0, 1, 2 and 6 are failures, 5 a connected printer.
         */
        void onEvent(int event, String message);
    }
}
