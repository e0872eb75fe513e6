/*
 * Checked exception that the crypto wrapper throws for every failure; it keeps the cause, its
 * error code and its message.
 */
package com.meldenix.ccd.pluto.generalcrypto.exception;

import com.meldenix.channel.SMCryptException;

/**
 * 软加密异常
 */
public class CMBSMCryptException extends Exception {

    private final int DEFAULT_CODE = -1;

    private final int errorCode;

    private final String errorMsg;

    public CMBSMCryptException(Throwable e){
        super(e);

        // Only an SMCryptException cause carries a code; any other cause gets -1.
        if(e instanceof SMCryptException){
            errorCode = ((SMCryptException) e).getErrorCode();
        }else {
            errorCode = DEFAULT_CODE;
        }

        errorMsg = e.getMessage();
    }

    public int getErrorCode(){
        return errorCode;
    }
    public String getErrorMsg(){
        return errorMsg;
    }
}
