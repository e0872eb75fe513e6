/*
 * Declares two native image routines that work on caller-supplied byte arrays and return int
 * results.
 */
package com.melmerio.trans.api;

public class BmpOper {
	public static native int BmpTurn240To80(byte[] input, byte[] output);
	public static native int ImageLower_Api(byte[] inPath, byte[] outPath);
}
