/*
 * Turns receipt text and bitmaps into print jobs for whatever component handles PRINT_ACTION, and
 * formats receipt lines for them. The device model picks a PrintType back end, and that choice
 * sets line widths, how getByte encodes a payload and estimates its duration, whether getEndByte
 * gives an end marker, and which category bindIntent adds. Callers build lines with the print,
 * printSide, printThree and printCenter helpers, turn them into PrintData with getByte, queue
 * them, and pack the queue with bindIntent; getPrintDataFromIntent rebuilds the queue on the
 * receiving side. No state is kept between calls, and every dispatching method reads the model
 * again.
 */
package com.sellato.printlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtils {

    private static final String TAG = "PrintUtils";

    public static final int VERSION = 48;

    /**
     * Characters per printed line. getLineForTextSize picks LINE_2, LINE_3 or LINE_4 by back end
     * and font, and falls back to 32.
     */
    public static final int LINE_1 = 48;
    public static final int LINE_2 = 32;
    public static final int LINE_3 = 18;
    public static final int LINE_4 = 16;

    /**
     * getversionCode returns this number as the decimal string "1000002".
     */
    public static final int versionCode = 1000002;

    /**
     * Bundle keys written by bindIntent and read by getPrintDataFromIntent. Both sides must use
     * the same strings, or the fields come back as null or 0.
     */
    public static final String PRINT_DATA_TYPE_BYTE = "print_byte_data";
    public static final String PRINT_DURION = "print_durtion";
    public static final String PRINT_EXTRA = "print_extra";
    public static final String PRINT_TYPE = "print_type";

    /**
     * Font size codes. The SP and SPN encoders pass them on as the extra string ("1" or "2"), and
     * getByteBT writes them as the third byte of its header.
     */
    public static final int TEXTFONT_BIG = 2;
    public static final int TEXTFONT_SMALL = 1;

    public static final String PRINT_ALL_DATA = "print_all_data";
    public static final String PRINT_ACTION = "sellato.intent.action.print";
    public static final int REQUEST_CODE = 32513;


    /**
     * Unknown sizes and the NONE back end keep the default of 32. For example, BIG gives 16 on SPN
     * and 18 on SP, while BT always gives 32, whatever the size.
     */
    public static int getLineForTextSize(int size){
        int ret = 32;
        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SPN:
                if(size == TEXTFONT_SMALL){
                    ret = LINE_2;
                }else if(size == TEXTFONT_BIG){
                    ret = LINE_4;
                }
                break;
            case PRINT_TYPE_SP:
                if(size == TEXTFONT_SMALL){
                    ret = LINE_2;
                }else if(size == TEXTFONT_BIG){
                    ret = LINE_3;
                }
                break;
            case PRINT_TYPE_BT:
                ret = LINE_2;
                break;
            default:
                break;
        }

        return ret;
    }
    /**
     * Maps the model string from HardwareUtils.getProductModel() to a product number, then to a
     * back end. Any model not listed gives PRINT_TYPE_NONE, and the getByte and getEndByte methods
     * then return null.
     */
    public static PrintType getPrintType() {
        PrintType type = PrintType.PRINT_TYPE_NONE;
        int product = -1;

        String model = HardwareUtils.getProductModel();
        switch (model) {
            case "full_z501":
                product = 1;
                break;
            case "full_br6735m_65u_s_l1":
                product = 2;
                break;
            case "zb_z3_C":
                product = 3;
                break;
            case "VPOS":
                product = 0;
                break;
            default:
                product = -1;
                break;
        }

        switch (product) {
            case 0:
                type = PrintType.PRINT_TYPE_BT;
                break;

            case 1:
                type = PrintType.PRINT_TYPE_SP;
                break;

            case 2:
            case 3:
                type = PrintType.PRINT_TYPE_SPN;
                break;

            default:
                type = PrintType.PRINT_TYPE_NONE;
                break;
        }
        return type;
    }

    /**
     * Returns null for a null or empty queue. Otherwise it copies each PrintData into a Bundle, in
     * queue order, under the four shared keys. The resulting list goes into the extras under
     * PRINT_ALL_DATA.
     */
    public static Intent bindIntent(Queue<PrintData> datas) {
        Intent intent = null;
        if (datas == null || datas.isEmpty()) {
            return intent;
        }
        intent = new Intent(PRINT_ACTION);
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (PrintData data : datas) {
            Bundle bundle = new Bundle();
            bundle.putByteArray(PRINT_DATA_TYPE_BYTE, data.data);
            bundle.putInt(PRINT_DURION, data.durtion);
            bundle.putString(PRINT_EXTRA, data.extra);
            bundle.putString(PRINT_TYPE, data.type);
            bundles.add(bundle);
        }
        intent.putExtra(PRINT_ALL_DATA, bundles);

        // With the NONE back end no category is added, so the Intent carries only the action and
        // the extras.
        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_BT:
                intent.addCategory("sellato.intent.category.print.bt");
                break;

            case PRINT_TYPE_SPN:
                intent.addCategory("sellato.intent.category.print.spn");
                break;

            case PRINT_TYPE_SP:
                intent.addCategory("sellato.intent.category.print.sp");
                break;

            default:
                break;
        }


        return intent;
    }

    public static String getversionCode() {
        return versionCode + "";
    }

    /**
     * Inverse of bindIntent. The intent must be non-null. A missing Bundle list gives an empty
     * queue, not null.
     */
    public static Queue<PrintData> getPrintDataFromIntent(Intent intent) {

        ArrayList<Bundle> bundles = intent.getParcelableArrayListExtra(PRINT_ALL_DATA);
        Queue<PrintData> datas = new LinkedList<>();
        if (bundles != null) {
            for (Bundle bundle : bundles) {
                if (null != bundle) {
                    byte[] data = bundle.getByteArray(PRINT_DATA_TYPE_BYTE);
                    int durtion = bundle.getInt(PRINT_DURION);
                    String type = bundle.getString(PRINT_TYPE);
                    String extra = bundle.getString(PRINT_EXTRA);

                    // Null Bundles and entries whose payload is missing or empty are dropped, so
                    // the queue can be shorter than the list. A missing duration reads as 0.
                    if (data != null && data.length > 0) {
                        Log.i(TAG, PRINT_DATA_TYPE_BYTE + " length:" + data.length);
                        Log.i(TAG, PRINT_DURION + ":" + durtion);
                        PrintData printData = new PrintData(data, durtion, type, extra);
                        datas.add(printData);
                    }
                }
            }

        }

        return datas;
    }

    /**
     * Encodes text at the default size for each back end: SMALL for SPN and SP, BIG for BT. It
     * returns null on NONE.
     */
    public static PrintData getByte(String s) throws Exception {
        PrintData ret = null;
        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SPN:
                ret = getByteSPN(s, TEXTFONT_SMALL);
                break;

            case PRINT_TYPE_SP:
                ret = getByteSP(s, TEXTFONT_SMALL);
                break;
            case PRINT_TYPE_BT:
                ret = getByteBT(s, TEXTFONT_BIG);
                break;

            default:
                ret = null;
                break;
        }

        return ret;
    }

    /**
     * Any size other than SMALL or BIG becomes BIG. The payload is a three-byte header carrying
     * the size, followed by the text bytes.
     */
    protected static PrintData getByteBT(String s, int size) {
        if (size != TEXTFONT_SMALL && size != TEXTFONT_BIG) {
            size = TEXTFONT_BIG;
        }
        // Estimates printed lines at 32 characters per line, plus one. For "abc" and a
        // 40-character line this gives 1 + 1 + 2 = 4. split drops trailing empty pieces, so blank
        // lines at the end are not counted.
        int length = 1;
        String[] strs = s.split("\n");
        for (String str : strs) {
            double curStrLength = (double) str.length();
            length += Math.ceil((curStrLength * 1.0f / 32.0f));
        }

        // GBK is tried first. The platform default charset is used only if GBK is unsupported.
        byte[] pre = null;
        try {
            pre = s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            pre = s.getBytes();
        }
        byte[] selectMode = new byte[]{27, 56, (byte) size};
        byte[] config = new byte[pre.length + selectMode.length];

        System.arraycopy(selectMode, 0, config, 0, selectMode.length);
        System.arraycopy(pre, 0, config, selectMode.length, pre.length);

        // Duration is 100 per estimated line, with a floor of 500. For example, 4 lines give 500
        // and 8 lines give 800.
        int durtion = Math.max(length * 100, 500);

        return new PrintData(config, durtion, PrintData.PRINT_TYPE_TEXT, null);
    }

    /**
     * Sends the default-charset bytes with duration 0. getDurtion later raises this to 500, and
     * the size travels as the extra string.
     */
    protected static PrintData getByteSP(String s, int size) {
        byte[] bs = s.getBytes();
        return new PrintData(bs, 0, PrintData.PRINT_TYPE_TEXT, "" + size);
    }

    /**
     * Estimates length as 1 plus the display width of every line, where non-Latin-1 characters
     * count 2. SMALL uses 10 per column with a floor of 100; other sizes use 28 with a floor of
     * 250.
     */
    protected static PrintData getByteSPN(String s, int size) {

        int length = 1;
        int timeScalar = 1;
        int timeOffset = 0;

        // The scalar and floor are set only inside the loop. For input such as "\n", split returns
        // no pieces, so they stay at 1 and 0 and the duration is 1.
        String[] strs = s.split("\n");
        for (String str : strs) {
            if (size == TEXTFONT_SMALL) {
                length += calcStringLength(str);
                timeScalar = 10;
                timeOffset = 100;
            } else {
                length += calcStringLength(str);
                timeScalar = 28;
                timeOffset = 250;
            }
        }

        Log.i(TAG, "lib spn text size :" + size);
        Log.i(TAG, "lib spn data length :" + length);

        byte[] pre = s.getBytes();
        // Example: SMALL with "Total 12.50" gives length 12 and max(120, 100) = 120. BIG with a
        // two-character CJK string gives length 5 and max(140, 250) = 250.
        int durtion = Math.max(length * timeScalar, timeOffset);
        return new PrintData(pre, durtion, PrintData.PRINT_TYPE_TEXT, size + "");
    }

    /**
     * The end marker is one zero byte with the size as extra: duration 1000 on SPN and 0 on SP. BT
     * and NONE get no marker (null), so callers must check before queueing it.
     */
    public static PrintData getEndByte(String size) {
        PrintData ret = null;
        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SPN:
                ret = new PrintData(new byte[]{0}, 1000, PrintData.PRINT_TYPE_END, size);
                break;

            case PRINT_TYPE_SP:
                ret = new PrintData(new byte[]{0}, 0, PrintData.PRINT_TYPE_END, size);
                break;
            case PRINT_TYPE_BT:
                ret = null;
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    /**
     * Same as getByte(String), except that SPN and SP use the caller's textSize. BT always uses
     * BIG.
     */
    public static PrintData getByte(String s, int textSize) {
        PrintData ret = null;

        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SPN:
                ret = getByteSPN(s, textSize);
                break;

            case PRINT_TYPE_SP:
                ret = getByteSP(s, textSize);
                break;

            case PRINT_TYPE_BT:
                ret = getByteBT(s, TEXTFONT_BIG);
                break;

            default:
                ret = null;
                break;
        }

        return ret;
    }

    /**
     * SPN scales the image to 256 pixels wide and SP to 384, and both send it as PNG. BT converts
     * it to raw raster rows instead. All three set the duration to half the height, with a floor
     * of 1000 or 2000.
     */
    public static PrintData getByte(Bitmap bitmap) {
        PrintData ret = null;

        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SPN:
                Bitmap resized = resizeImage(bitmap, 256);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.PNG, 100, bs);
                // The duration here uses the original bitmap's height, not the height after
                // scaling.
                ret = new PrintData(bs.toByteArray(), Math.max(1000, bitmap.getHeight() / 2), PrintData.PRINT_TYPE_BITMAP, null);
                break;

            case PRINT_TYPE_SP:
                resized = resizeImage(bitmap, 384);
                bs = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.PNG, 100, bs);
                ret = new PrintData(bs.toByteArray(), Math.max(2000, bitmap.getHeight() / 2), PrintData.PRINT_TYPE_BITMAP, null);
                break;

            case PRINT_TYPE_BT:
                // bitmap is replaced by the scaled copy, so for BT both the raster and the
                // duration use the scaled height.
                bitmap = resizeImage(bitmap, 384);
                byte[] bytes = StartBmpToPrintCode(bitmap);
                ret = new PrintData(bytes, Math.max(2000, bitmap.getHeight() / 2), PrintData.PRINT_TYPE_BITMAP, null);
                break;


            default:
                ret = null;
                break;
        }

        return ret;
    }

    /**
     * Scales both axes by w / width, keeping the aspect ratio. For example, 768x1000 with w = 384
     * gives a scale of 0.5 and a 384x500 result. The whole source is always used, because
     * newHeight equals the source height.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        float scaleWidth = ((float) w / width);

        // 设置想要的大小
        int newHeight = height;

        // 计算缩放比例
        float scale = scaleWidth;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 得到新的图片
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, newHeight, matrix, true);
    }

    /**
     * Returns null for a null bitmap. Otherwise it thresholds each pixel to 0 or 1, packs 8 pixels
     * per byte row by row, and pads the height toward a multiple of 24. Each row of width/8 bytes
     * is then given a 4-byte header.
     */
    private static byte[] StartBmpToPrintCode(Bitmap bmp) {
        byte[] bt;
        byte[] rt_bt = null;

        if (bmp != null) {
            int width = bmp.getWidth(); // 获取位图的宽

            int height = bmp.getHeight(); // 获取位图的高

            int[] pixels_c = new int[width * height];

            // 得到png图片的像素，包括透明和不透明的
            bmp.getPixels(pixels_c, 0, width, 0, 0, width, height);

            // 创建二值化像素空白数组
            byte[] pixels_b = new byte[width * height];

            // bitmap二值化
            encodeYUV420SP(pixels_b, pixels_c, width, height);

            // 创建二值化字节数组（8个二值化像素=1个字节）
            byte[] pixels_t = new byte[width * height / 8];
            // Pixels fill each byte from the high bit down, so the first pixel of a group lands in
            // bit 7. For example, pixels 1,0,0,0,0,0,0,1 pack to 0x81. The bits never overlap, so
            // the byte additions act like OR.
            byte temp_byte = 0;
            int pixels_length = width * height;
            int pixels_rgb_count = 7;
            int pixels_bt_count = 0;

            for (int i = 0; i < pixels_length; i++) {
                // 将8个二值化像素添加到字节数组中
                temp_byte += (byte) (pixels_b[i] << pixels_rgb_count);

                // 字节索引递减
                pixels_rgb_count--;

                // 如果字节索引小于一个字节的最后一个索引
                if (pixels_rgb_count < 0) {
                    pixels_rgb_count = 7;
                }
                // 每满8个像素
                if (i % 8 == 7) {
                    // 将temp_byte字节添加到字节数组中
                    pixels_t[pixels_bt_count] = temp_byte;
                    // 字节数组索引递加
                    pixels_bt_count++;
                    temp_byte = 0;
                }
            }
            if (pixels_rgb_count != 7) {
                pixels_t[pixels_bt_count] = temp_byte;
            }
            // 补齐到24的整数倍行
            int n = 24 - height % 24;
            // Bytes per row, for example 48 for a 384-pixel width. bt is sized so the n padding
            // rows stay zero, which prints them blank. A height that is already a multiple of 24
            // still gets n = 24: 500 gives n = 4 and 480 gives n = 24, both totalling 504 rows.
            int image_width = width / 8;
            bt = new byte[pixels_t.length + n * image_width];

            // 复制所有的打印像素信息
            System.arraycopy(pixels_t, 0, bt, 0, pixels_t.length);

            // 每行像素数据前添加一个4字节的打印标志
            int row_length = image_width + 4;
            int rows = height + n;
            byte[] bt1 = new byte[row_length * rows];
            // Row header whose third byte is the row's byte count. With 48 bytes per row and 504
            // rows, the output is 52 * 504 = 26208 bytes.
            byte[] bt_flag = new byte[]{31, 16, (byte) image_width, 0x00};
            for (int i = 0; i < rows; i++) {
                int offset = i * row_length;
                System.arraycopy(bt_flag, 0, bt1, offset, 4);
                System.arraycopy(bt, i * image_width, bt1, offset + 4, image_width);
            }
            rt_bt = bt1;
        }

        return rt_bt;

    }

    /**
     * Writes one 0/1 value per pixel into the first array, in row order. Alpha is read but never
     * used, so a transparent pixel is judged by its RGB values alone.
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int yIndex = 0;

        int alpha, R, G, B, Y;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                alpha = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = argb[index] & 0xff;

                // weighted sum of the three colour channels, binarized below
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;

                Y = Y > 255 ? 255 : (Y < 0 ? 0 : Y);
                // The byte cast does the thresholding: Y from 16 to 127 stays positive and becomes
                // 1 (dark), while 128 to 255 turns negative and becomes 0. Black gives Y = 16 and
                // so 1; white gives 235 and so 0.
                yuv420sp[yIndex++] = (byte) ((byte) Y > 0 ? 1 : 0);
                index++;
            }
        }
    }

    public static String print(String str) {
        return str + "\n";
    }

    /**
     * 两列分左右对齐
     * abcde                 ab
     */
    public static String printSide(String left, String right, int length) {
        // Fills the line to length - 1 columns. For example, "Item" and "9.99" with length 32 get
        // 23 spaces between them. If the two texts are already that wide, no space is added and
        // they run together.
        int str_length1 = calcStringLength(left);
        int str_length2 = calcStringLength(right);
        StringBuilder sb = new StringBuilder();

        sb.append(left);
        for (int i = 0; i < length - str_length1 - str_length2 - 1; i++) {
            sb.append(" ");
        }
        sb.append(right).append("\n");

        return sb.toString();
    }


    /**
     * Display width: the character count plus one for each character the pattern matches. So "ab你"
     * counts as 4.
     */
    private static int calcStringLength(String str) {
        int str_length = str.length();
        Pattern p = Pattern.compile(
                CHINESE_REGEX);
        Matcher m = p.matcher(str);
        while (m.find()) {
            str_length += 1;
        }
        return str_length;
    }

    /**
     * Matches any char above U+00FF. A character outside the BMP is two such chars, so it counts 4
     * columns.
     */
    private final static String CHINESE_REGEX = "[^\\x00-\\xff]";

    /**
     * 横向排列三列
     * 如果第一列字符串超过第一列长度，会自动换行，第一列长度应至少大于等于一个汉字宽度，即超过两个英文长度
     *
     * @return Ab    DEFFGGHH I
     */
    public static String printThree(String left, String middle, String right, int leftWidth, int middleWidth, int rightWidth, int wordCutSize) throws UnsupportedEncodingException {

        // Example: left "Apple juice large" (17), widths 12/6/6, wordCutSize 32. This gives gaps
        // of 4/4 and cutIndex 1. The first pass takes "Apple juice ", adds 3 spaces, then "x2"
        // padded to 7 columns. The right gap grows by 2 for the short "8.00", so 5 spaces come
        // before it, 31 columns in all. The second pass takes the remaining 5 columns, "large", as
        // a line of its own.
        int leftLength = calcStringLength(left);

        int rightLength = calcStringLength(right);

        // Space left after the three columns, split between the two gaps with the odd unit going
        // to the second. For example, 32 - 12 - 6 - 6 = 8 gives leftGap = 4 and middleGap = 4.
        int widthRange = wordCutSize - leftWidth - middleWidth - rightWidth;
        int leftGap = widthRange / 2;
        int middleGap = widthRange - leftGap;

        // cutIndex counts full chunks of width leftWidth. When the width divides evenly (last == 0),
        // the extra final pass makes an empty chunk and stops before writing it.
        int cutIndex = leftLength / leftWidth;
        int last = leftLength % leftWidth;

        StringBuilder sb = new StringBuilder();

        int start = 0, endIndex = 0, valid_length = 0;
        StringBuilder sum = null;
        // The loop keeps going past cutIndex while characters of left remain, because cuts by GBK
        // bytes can leave a chunk shorter than leftWidth.
        for (int i = 0; i <= cutIndex || start < left.length(); i++) {
            if (i >= cutIndex) {
                // From the cutIndex pass on, a chunk is limited to the width not yet consumed.
                // endIndex tracks that consumed display width.
                valid_length = Math.min(leftWidth, leftLength - endIndex);
            } else {
                valid_length = leftWidth;
            }

            sum = new StringBuilder();

            // Chunks are cut by GBK byte count, so a two-byte character that would pass leftWidth
            // starts the next chunk instead.
            start = subString(left, start, valid_length, sum);
            endIndex += calcStringLength(sum.toString());

            if (sum.length() == 0) {
                break;
            }

            sb.append(sum);

            // Only the first output line carries middle and right; later lines hold just the
            // wrapped rest of left.
            if (i == 0) {
                // A short first chunk shifts its deficit into the left gap, so middle still starts
                // at the same column.
                if (calcStringLength(sum.toString()) < leftWidth) {
                    leftGap += leftWidth - calcStringLength(sum.toString());
                }
                for (int k = 0; k < leftGap - 1; k++) {
                    sb.append(" ");
                }

                // printColumns pads a short middle to middleWidth + 1 columns. The right text is
                // padded only by its gap.
                sb.append(printColumns(middleWidth, middle));

                if (rightLength < rightWidth) {
                    middleGap += rightWidth - rightLength;
                }
                for (int k = 0; k < middleGap - 1; k++) {
                    sb.append(" ");
                }
                sb.append(right);
            }

            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Appends chars from index from while their running GBK byte count stays within maxByteLength,
     * and returns the index of the first char not taken. If the first char alone is too wide, for
     * example a two-byte char with a limit of 1, nothing is appended, and printThree stops on the
     * empty chunk.
     */
    private static int subString(String str, int from, int maxByteLength, StringBuilder sb) throws UnsupportedEncodingException {
        if (str == null)
            return -1;
        char[] ch = str.toCharArray();
        int strLen = ch.length;

        int j = 0;
        int i = from;
        for (; i < strLen; i++) {

            char temp = ch[i];
            byte[] bt = String.valueOf(temp).getBytes("GBK");
            j += bt.length;
            if (j > maxByteLength) {
                break;
            }

            sb.append(temp);
        }

        // 返回下一段的起始字符位置
        return i;
    }

    /**
     * Pads a shorter str to width + 1 columns. For example, width 6 and "x2" give 5 spaces. A str
     * as wide as width or wider is returned unpadded.
     */
    public static String printColumns(int width, String str) {
        int str_length = calcStringLength(str);
        StringBuilder ret = new StringBuilder();
        ret.append(str);
        if (str_length < width) {
            for (int j = str_length; j <= width; j++) {
                ret.append(" ");
            }
        }
        return ret.toString();
    }

    public static String printCenter(String s, int size) {
        int width = calcStringLength(s);

        StringBuilder sb = new StringBuilder();

        // For example, size 32 and a 7-column "RECEIPT" give mid = 12 and 31 columns in all. Text
        // wider than size makes mid negative, so no padding is added.
        int mid = (size - width) >> 1;
        for (int i = 0; i < mid; i++) {
            sb.append(" ");
        }

        sb.append(s);

        for (int i = 0; i < mid; i++) {
            sb.append(" ");
        }
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Draws font / 4 pairs of dashes, by integer division. For example, 48 gives 24 dashes and 32
     * gives 16.
     */
    public static String printLine(int font) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < font / 4; i++) {
            sb.append("--");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Exactly lineLength dashes; zero or negative values give just the newline.
     */
    public static String printDottedLine(int lineLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineLength; i++) {
            sb.append("-");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * One queued print item. data is the encoded payload; durtion is the estimated print time from
     * the encoder; extra carries the font code for SP and SPN text and end markers, and null
     * otherwise.
     */
    public static class PrintData {
        public static final String PRINT_TYPE_TEXT = "print_type_text";
        public static final String PRINT_TYPE_BITMAP = "print_type_bitmap";
        public static final String PRINT_TYPE_END = "print_type_end";
        public static final String PRINT_TYPE_OEM_IMG = "print_type_oem_text";
        public static final String PRINT_TYPE_OEM_TEXT = "print_type_oem_text";

        public byte[] data;
        public int durtion = 0;
        public String extra;
        private String type;


        public PrintData(byte[] data, int durtion, String type, String extra) {
            this.data = data;
            this.durtion = durtion;
            this.extra = extra;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Floors the duration at 500. So SP text, stored with 0, reports 500, and BT's 1 from an
         * empty split also reports 500.
         */
        public long getDurtion() {
            return Math.max(500, durtion);
        }
    }
}
