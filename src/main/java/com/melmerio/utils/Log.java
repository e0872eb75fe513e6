package com.melmerio.utils;

/**
 * Error log of the terminal code, written to the Android log.
 */
public class Log {

	private static final String TAG = "melmerio";

	public static void writeLog(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public static void writeLog(Throwable e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
