package com.melmerio.utils;

/**
 * The C buffer routines the terminal code was written with, over Java byte arrays. A copy that
 * names no length copies as much as both arrays hold.
 */
public class ByteUtils {

	public static void memcpy(byte[] dest, byte[] src) {
		System.arraycopy(src, 0, dest, 0, Math.min(dest.length, src.length));
	}

	public static void memcpy(byte[] dest, byte[] src, int len) {
		System.arraycopy(src, 0, dest, 0, len);
	}

	/**
	 * Overlapping ranges of one array are copied as memmove would.
	 */
	public static void memcpy(byte[] dest, int destPos, byte[] src, int srcPos, int len) {
		System.arraycopy(src, srcPos, dest, destPos, len);
	}

	public static void memset(byte[] dest, char c, int len) {
		memset(dest, 0, c, len);
	}

	public static void memset(byte[] dest, int pos, char c, int len) {
		for (int i = 0; i < len; i++) {
			dest[pos + i] = (byte) c;
		}
	}

	/**
	 * Bytes before the first 0, or the whole array when it holds none.
	 */
	public static int strlen(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) {
				return i;
			}
		}
		return b.length;
	}

	public static byte[] subBytes(byte[] src, int pos) {
		return subBytes(src, pos, src.length - pos);
	}

	public static byte[] subBytes(byte[] src, int pos, int len) {
		byte[] out = new byte[len];
		System.arraycopy(src, pos, out, 0, len);
		return out;
	}
}
