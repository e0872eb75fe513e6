package com.melmerio.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageTools {

	/**
	 * The bitmap as a 24-bit BMP file (rows bottom-up, each padded to 4 bytes), or null for no
	 * bitmap.
	 */
	public static byte[] Bitmap2Bmp(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int rowSize = (width * 3 + 3) & ~3;
		int imageSize = rowSize * height;
		ByteBuffer bmp = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		// file header, then the 40-byte info header
		bmp.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
		bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
				.putInt(0).putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
		int[] row = new int[width];
		for (int y = height - 1; y >= 0; y--) {
			bitmap.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				bmp.put((byte) row[x]).put((byte) (row[x] >> 8)).put((byte) (row[x] >> 16));
			}
			for (int i = width * 3; i < rowSize; i++) {
				bmp.put((byte) 0);
			}
		}
		return bmp.array();
	}
}
