package com.belveria.sdk.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belveria.sdk.printer.IPrint;
import com.belveria.sdk.printer.config.Gprinter_5C0F;
import com.belveria.sdk.printer.config.IPrintConfig;
import com.belveria.sdk.printer.config.MTP58B;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The known printers, and images turned into ESC/POS raster data. Sizes given in millimetres are
 * printed at 8 dots per millimetre (203 dpi), the 384-dot row being 48 mm.
 */
public class PrintUtil {

    private static final int DOTS_PER_MM = 8;

    /**
     * Bluetooth device names of the supported printers and their settings.
     */
    public static final Map<String, IPrintConfig> DEVICE_NAMES;

    static {
        Map<String, IPrintConfig> names = new HashMap<>();
        names.put("MTP58B", MTP58B.getInstance());
        names.put("Printer_5C0F", Gprinter_5C0F.getInstance());
        DEVICE_NAMES = Collections.unmodifiableMap(names);
    }

    /**
     * Scales a bitmap wider than the paper (IPrint.ROW_WIDTH dots) down to it, keeping its aspect.
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        if (width <= IPrint.ROW_WIDTH) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * IPrint.ROW_WIDTH / width);
        return Bitmap.createScaledBitmap(bitmap, IPrint.ROW_WIDTH, height, true);
    }

    /**
     * The bitmap as ESC * 33 (24-dot double density) bands, a dot printed where the pixel is dark,
     * with the line spacing set to 0 between bands and back to the default after.
     */
    public static byte[] draw2PxPoint(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESCUtil.ESC);
        out.write(0x33);
        out.write(0);
        for (int top = 0; top < height; top += 24) {
            out.write(ESCUtil.ESC);
            out.write(0x2A);
            out.write(33);
            out.write(width & 0xFF);
            out.write(width >> 8);
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + k * 8 + bit;
                        if (y < height && isDark(bitmap.getPixel(x, y))) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write('\n');
        }
        out.write(ESCUtil.ESC);
        out.write(0x32);
        return out.toByteArray();
    }

    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return gray < 128;
    }

    public static Bitmap createBarBitmap(String content, BarcodeFormat format, int widthMm, int heightMm)
            throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, format,
                widthMm * DOTS_PER_MM, heightMm * DOTS_PER_MM);
        return toBitmap(matrix);
    }

    /**
     * @param margin false leaves out the quiet zone round the code
     */
    public static Bitmap createQRBitmap(String content, int widthMm, int heightMm, boolean margin)
            throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (!margin) {
            hints.put(EncodeHintType.MARGIN, 0);
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthMm * DOTS_PER_MM, heightMm * DOTS_PER_MM, hints);
            return toBitmap(matrix);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
