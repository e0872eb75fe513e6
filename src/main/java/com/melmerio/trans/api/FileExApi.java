/*
 * Ex variants of the FileApi name wrappers: each appends a NUL and calls a private native
 * overload, but converts names with the one-argument StringToBytes instead of FileNameEncoding.
 */
package com.melmerio.trans.api;

import com.melmerio.utils.CommonConvert;

public class FileExApi {
	
	private static native int ReNameFileEx_Api(byte[] sOldFileName, byte[] sNewFileName);

	public static  int ReNameFileEx_Api(String sOldFileName, String sNewFileName) {
		return ReNameFileEx_Api(CommonConvert.StringToBytes(sOldFileName+"\0"),CommonConvert.StringToBytes(sNewFileName+"\0"));
	}
	
	private static native int ReadFileEx_Api(byte[] sFileName, byte[] pOut, int usOffSet, byte[] nReadLen);

	public static  int ReadFileEx_Api(String sFileName, byte[] pOut, int usOffSet, byte[] nReadLen){
		return ReadFileEx_Api(CommonConvert.StringToBytes(sFileName+"\0"), pOut, usOffSet, nReadLen);
	}
	
	private static native int WriteFileEx_Api(byte[] sFileName, byte[] pIn, int usOffSet, int nWriteLen);

	/**
	 * The write goes straight to native code, with none of the directory mapping, folder creation
	 * or offset check done by FileApi.WriteFile_Api.
	 */
	public static  int WriteFileEx_Api(String sFileName, byte[] pIn, int usOffSet, int nWriteLen){
		return WriteFileEx_Api(CommonConvert.StringToBytes(sFileName+"\0"), pIn, usOffSet, nWriteLen);
	}
	
	private static native int SaveWholeFileEx_Api(byte[] sFileName, byte[] pIn, int nLen);

	public static  int SaveWholeFileEx_Api(String sFileName, byte[] pIn, int nLen){
		return SaveWholeFileEx_Api(CommonConvert.StringToBytes(sFileName+"\0"), pIn, nLen);
	}
	

	private static native int GetFileSizeEx_Api(byte[] sFileName);
	public static  int GetFileSizeEx_Api(String sFileName){
		return GetFileSizeEx_Api(CommonConvert.StringToBytes(sFileName+"\0"));
	}

	private static native int DelFileEx_Api(byte[] sFileName);

	public static int DelFileEx_Api(String sFileName) {
		return DelFileEx_Api(CommonConvert.StringToBytes(sFileName+"\0"));
	}
}
