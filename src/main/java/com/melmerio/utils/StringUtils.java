package com.melmerio.utils;

public class StringUtils {

	/**
	 * Pads str on the left with c up to len characters: ("5", '0', 2) gives "05". A longer str is
	 * returned as it is.
	 */
	public static String FillStr(String str, char c, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < len; i++) {
			sb.append(c);
		}
		return sb.append(str).toString();
	}
}
