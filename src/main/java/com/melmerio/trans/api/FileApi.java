/*
 * File access for paths handed to a native library, plus a few pure Java helpers. The native calls
 * expect C-style strings, so each String wrapper appends a NUL, encodes the name with
 * FileNameEncoding and calls the private native overload. WriteFile_Api is done in Java. It passes
 * the path through the native ExChangeDir, creates the folder, checks the offset against
 * GetFileSize_Api, then writes the bytes with RandomAccessFile and syncs them. Its return codes
 * are 0 for success, 1 for failure and 2 for an offset past the end.
 */
package com.melmerio.trans.api;

import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileApi {
	/**
	 * Shared by every String wrapper here, so a change applies to all later calls in the process.
	 */
	private static String FileNameEncoding = "UTF-8";

	public static String getFileNameEncoding() {
		return FileNameEncoding;
	}

	public static void setFileNameEncoding(String encoding) {
		FileNameEncoding = encoding;
	}

	private static native int OpenFile(byte[] sFileName);

	public static int OpenFile(String sFileName) {
		return OpenFile(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding));
	}

	private static native int ReNameFile_Api(byte[] sOldFileName, byte[] sNewFileName);

	public static int ReNameFile_Api(String sOldFileName, String sNewFileName) {
		return ReNameFile_Api(
				CommonConvert.StringToBytes(sOldFileName+"\0", FileNameEncoding),
				CommonConvert.StringToBytes(sNewFileName+"\0", FileNameEncoding));
	}

	private static native int ReadFile_Api(byte[] sFileName, byte[] pOut, int usOffSet, byte[] nReadLen);

	public static int ReadFile_Api(String sFileName, byte[] pOut, int usOffSet, byte[] nReadLen){
		return ReadFile_Api(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding), pOut, usOffSet, nReadLen);
	}

	public static int WriteFile_Api(String sFileName, byte[] pIn, int usOffSet, int nWriteLen){
		if(sFileName==null){
			return 1;
		}
		try {
			String path = sFileName;
			// ExChangeDir rewrites the path in place inside this fixed 100-byte buffer; the later
			// trim strips the NUL padding left after the new path.
			byte[] sPath = new byte[100];
			ByteUtils.memcpy(sPath, CommonConvert.StringToBytes(path+"\0", FileNameEncoding));
			if(FileApi.ExChangeDir(sPath)!=0){
				return 1;
			}
			path = CommonConvert.BytesToString(sPath).trim();
			CreateAppFolder(path);
			int flen = FileApi.GetFileSize_Api(path);
			// An offset equal to the file size appends, and anything past it fails: with a 10-byte
			// file, offset 10 is written and offset 11 returns 2.
			if (usOffSet > flen) {
				return 2;
			}
			File file = new File(path);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.seek(usOffSet);
				// Only the first nWriteLen bytes of pIn are written, overwriting from usOffSet and
				// extending the file when the write runs past its end.
				raf.write(ByteUtils.subBytes(pIn, 0, nWriteLen));
				raf.getFD().sync();// 刷新缓存
			} finally {
				raf.close();
			}
			return 0;
		} catch (Exception e){
			Log.writeLog(e);
			return 1;
		}
	}

	public static int WriteFile_Api(byte[] sFileName, byte[] pIn, int usOffSet, int nWriteLen){
		try {
			// The name bytes are decoded with the platform default charset rather than
			// FileNameEncoding, and trim drops trailing NUL padding; every step after that matches
			// the String overload.
			String path = new String(sFileName).trim();
			if(path==null){
				return 1;
			}
			byte[] sPath = new byte[100];
			ByteUtils.memcpy(sPath, CommonConvert.StringToBytes(path+"\0", FileNameEncoding));
			if(FileApi.ExChangeDir(sPath)!=0){
				return 1;
			}
			path = CommonConvert.BytesToString(sPath).trim();
			CreateAppFolder(path);
			int flen = FileApi.GetFileSize_Api(path);
			if (usOffSet > flen) {
				return 2;
			}
			File file = new File(path);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.seek(usOffSet);
				raf.write(ByteUtils.subBytes(pIn, 0, nWriteLen));
				raf.getFD().sync();// 刷新缓存
			} finally {
				raf.close();
			}
			return 0;
		} catch (Exception e){
			Log.writeLog(e);
			return 1;
		}
	}

	private static native int SaveWholeFile_Api(byte[] sFileName, byte[] pIn, int nLen);

	public static int SaveWholeFile_Api(String sFileName, byte[] pIn, int nLen){
		return SaveWholeFile_Api(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding), pIn, nLen);
	}

	public static native int InitBlock_Api();

	public static native int ReadBlock_Api(byte[] psKeyName, int offset, byte[] out);

	public static native int WriteBlock_Api(byte[] keyName, int value, int keyNameOffset);

	public static native int DelBlock_Api();

	public static native int ReadAppShare_Api(int nVal, byte[] pIn, int nLen);

	public static native int WriteAppShare_Api(int nVal, byte[] pIn, int nLen);

	private static native int GetFileSize_Api(byte[] sFileName);
	public static int GetFileSize_Api(String sFileName){
		return GetFileSize_Api(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding));
	}

	private static native int DelFile_Api(byte[] sFileName);

	public static int DelFile_Api(String sFileName) {
		return DelFile_Api(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding));
	}

	public static native void BrowseDir();

	public static native void CreateAppFolder(byte[] sAppName);

	public static void CreateAppFolder(String sAppName) {
		CreateAppFolder(CommonConvert.StringToBytes(sAppName+"\0", FileNameEncoding));
	}

	public static native int ExChangeDir(byte[] psDir);

	public static int ExChangeDir(String sDir) {
		return ExChangeDir(CommonConvert.StringToBytes(sDir+"\0", FileNameEncoding));
	}


	private static native int FileCRC32(byte[] sFileName, byte[] nCRCoutput);

	public static int FileCRC32(String sFileName, byte[] nCRCoutput) {
		return FileCRC32(CommonConvert.StringToBytes(sFileName+"\0", FileNameEncoding), nCRCoutput);
	}

	/**
	 * A plain file is deleted. An empty directory is deleted; otherwise only children whose names
	 * contain Debug are handled, each rebuilt as /mnt/sdcard/ plus the name, whatever directory it
	 * came from, and the non-empty directory itself stays. The result is 0 whether or not any
	 * delete succeeded, and also for a path that does not exist; 1 comes back only on an
	 * exception.
	 */
	public static int DeleteDebug_Api(String path) {
		try {
			File file = new File(path);
			if (file.isFile()) {
				file.delete();
				return 0;
			}
			if (file.isDirectory()) {
				File[] filelist = file.listFiles();
				if (filelist == null || filelist.length == 0) {
					file.delete();
				} else {
					for (int i = 0; i < filelist.length; i++) {
						String ss = filelist[i].getName();
						if (ss.contains("Debug")) {
							ss = "/mnt/sdcard/" + ss;
							DeleteDebug_Api(ss);
						}
					}
				}
				return 0;
			}
			return 0;
		} catch (Exception e) {
			Log.writeLog(e);
			return 1;
		}
	}

	/**
	 * Decodes the file as GBK and returns one entry per line, without line terminators; an empty
	 * file gives an empty list, and any exception, such as a missing file, is logged and gives
	 * null.
	 */
	public static List ReadFileLine(String sFileName) {
		try {
			List list = new ArrayList();
			InputStreamReader isr = new InputStreamReader(new FileInputStream(sFileName),"GBK");
			BufferedReader bufferedReader = new BufferedReader(isr);
			try {
				StringBuffer stringBuffer = new StringBuffer();
				// 逐行读取
				String str = null;
				while ((str = bufferedReader.readLine()) != null) {
					list.add(str);
				}
			} finally {
				bufferedReader.close();
			}
			return list;
		} catch (Exception e){
			Log.writeLog(e);
        }
		return null;
	}
}
