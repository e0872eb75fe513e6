/*
 * Declares native screen calls for display, clearing, font, line clearing, backlight and gray
 * level, plus a String wrapper that feeds the private byte-array display call.
 */
package com.melmerio.trans.api;

import com.melmerio.utils.CommonConvert;

public class LcdExApi {
	
	private static native void ScrDispEx_Api(int Row, int Col, byte[] String, int Clear);
	public static native void ScrClsEx_Api();
	public static native void ScrFontSetEx_Api(int font);
	public static native void ScrClrLineEx_Api(int Col,int Row);
	public static native void ScrBackLightEx_Api(int Value);
	public static native void ScrGrayEx_Api(int Value);
	
	public static void ScrDispEx_Api(int Row,int Col,String String,int Clear){
		// Appending "\0" hands the native side a NUL-terminated byte string.
		ScrDispEx_Api(Row, Col, CommonConvert.StringToBytes(String+"\0"), Clear);
	}
}
