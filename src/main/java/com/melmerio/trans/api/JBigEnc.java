/*
 * Declares three static native image routines, for bitmap building and JBIG encoding and decoding,
 * all working on caller-supplied byte arrays.
 */
package com.melmerio.trans.api;

public class JBigEnc {
	public static native int ToMakeBimap_Api(byte[] pszYuvIn,	byte[] pszBmpOut);
	public static native int JBIGMemDecode_Api(byte[] pImg,int size ,byte[] pReserved,byte[] pParam,byte[] pTempDataBuf,byte[] pData );
	public static native int JBIGEncode_Api(byte[] pBMPBuf,int nBuflen,byte[] pReserved,byte[] pJBGOut);
	
}
