/*
 * Exception carrying a numeric code and a message, built either from an ErrorCode, whose string
 * code is parsed as an int, or from a raw code and message. Each constructor passes the same
 * values to the superclass and keeps its own copy in final fields, which the overridden getters
 * return.
 */
package com.meldenix.channel;

public class SMCryptKYException extends SMCryptException {
	private final int errorCode;
    private final String errorMsg;

	public SMCryptKYException(ErrorCode e) {
        // Integer.parseInt throws NumberFormatException unless the ErrorCode's code is a decimal
        // integer.
        super(Integer.parseInt(e.getCode()), e.getMessage());
        this.errorCode = Integer.parseInt(e.getCode());
        this.errorMsg = e.getMessage();
    }

    public SMCryptKYException(ErrorCode e, Exception cause) {
        // The message is the ErrorCode message, then " case by : ", then the cause's message.
        super(Integer.parseInt(e.getCode()), new StringBuilder().append(e.getMessage()).append(" case by : ").append(cause.getMessage()).toString());
		this.errorCode = Integer.parseInt(e.getCode());
		this.errorMsg= new StringBuilder().append(e.getMessage()).append(" case by : ").append(cause.getMessage()).toString();
    }

    public SMCryptKYException(ErrorCode e, String cause) {
        // StringBuilder appends a null cause as the text "null".
        super(Integer.parseInt(e.getCode()), new StringBuilder().append(e.getMessage()).append(" case by : ").append(cause).toString());
		this.errorCode = Integer.parseInt(e.getCode());
		this.errorMsg = new StringBuilder().append(e.getMessage()).append(" case by : ").append(cause).toString();
    }

	public SMCryptKYException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	@Override
    public int getErrorCode() {
        return this.errorCode;
    }

	@Override
    public String getErrorMsg() {
        return this.errorMsg;
    }
}
