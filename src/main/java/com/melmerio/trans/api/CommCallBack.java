/*
 * Declares a single native call that takes a port number and returns an int result.
 */
package com.melmerio.trans.api;

public class CommCallBack {
	public static native int SetCallBackPort_Api(int nPort);
}
