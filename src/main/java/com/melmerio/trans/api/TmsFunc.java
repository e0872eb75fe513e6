/*
 * Wraps native path and app-update calls, and adds one Java method that reports a fixed version
 * field.
 */
package com.melmerio.trans.api;

import com.melmerio.utils.ByteUtils;

public class TmsFunc {
	public static native void GetTmsPath(byte[] path);
	
	/**
	 * Writes the 14-digit fixed string followed by 18 spaces into a 32-byte field and copies it
	 * into oAppVer; always returns 0.
	 */
	public static int GetAppVerForTMS_Api(byte[] oAppVer){
		byte[] str_data = new byte[32];
		ByteUtils.memcpy(str_data,"00001001000000".getBytes());
		ByteUtils.memset(str_data,ByteUtils.strlen(str_data),' ', 32 - ByteUtils.strlen(str_data));
		ByteUtils.memcpy(oAppVer,str_data);
		return 0;
	}
	
	
	public static native int CopyAppUpdate_Api(String path);

	public static native int IsAppHasUpdate_Api(String path);
	
}
