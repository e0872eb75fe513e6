package com.meldenix.channel;

/**
 * Base checked exception of the SM crypto library: a numeric error code and its message.
 */
public class SMCryptException extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public SMCryptException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
