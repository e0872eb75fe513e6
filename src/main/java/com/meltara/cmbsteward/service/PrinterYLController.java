/*
 * Prints a text receipt on a UnionPay terminal by rendering it as an image. writeImage draws the
 * lines onto a bitmap, saveBitmap writes it as a JPEG to a fixed temp file on external storage,
 * and startPrint passes that path to AppHelper.callSyncPrint and reads the JSON reply. init must
 * run first so the hidden directory exists. The temp file is static and shared by every instance,
 * startPrint deletes it after each attempt, and getErrorDescription turns a non-zero result code
 * into a message.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;

import com.meltara.cmbsteward.bean.StewardYLBean;
import com.google.gson.Gson;
import com.dorsaza.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 银联打印
 */
public class PrinterYLController extends PrinterBaseController {
    private static final File tmpFile = new File(Environment.getExternalStorageDirectory() + "/.steward-image/tmp.jpg");//打印图片临时文件
    private Context mContext; //打印上下文
    private IPrintStateListener listener; // 打印监听

    public PrinterYLController(Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    public void init() {

        // mkdir creates only this last directory, so its parent must already exist.
        File file = new File(Environment.getExternalStorageDirectory() + "/.steward-image");
        if (!file.exists())
            file.mkdir();
    }

    public boolean saveBitmap(Bitmap bitmap) {
        if (tmpFile.exists())
            tmpFile.delete();

        try {
            tmpFile.createNewFile();
            FileOutputStream out = new FileOutputStream(tmpFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void writeImage(String text) {

        try {
            String[] strings = text.split("\n");
            // Each line gets a 60-pixel band, plus three extra bands of margin; for 4 lines the
            // bitmap is (4+3)*60 = 420 pixels tall and 500 wide.
            int height = (strings.length + 3) * 60;

            Bitmap bitmap = Bitmap.createBitmap(500, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);


            Paint paint = new Paint();


            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);

            paint.setTextSize(38);

            for (int i = 0; i < strings.length; i++) {
                if (!TextUtils.isEmpty(strings[i])) {
                    // Any line starting with four dashes becomes a fixed-length rule, so
                    // separators print at the same width whatever their length in the source text.
                    if (strings[i].startsWith("----"))
                        strings[i] = "-----------------------------------------";
                }

                // Baselines sit 60, 120, 180 and so on pixels from the top and 22 pixels from the
                // left; text past the 500-pixel width falls outside the bitmap and is not drawn.
                canvas.drawText(strings[i], 22, 60 * (i + 1), paint);
            }

            // A failed save removes the file, so startPrint can tell no image was written.
            if (!saveBitmap(bitmap))
                tmpFile.delete();

        } catch (Exception e) {
            e.printStackTrace();
            // Removing the file here makes the existence check in startPrint fail.
            tmpFile.delete();
        }
    }

    @Override
    public void startPrint(String content, IPrintStateListener listener) {
        if (listener != null) {
            this.listener = listener;
            listener.onPrintStart();
        }


        try {

            writeImage(content);
            if (!tmpFile.exists())
                throw new IOException("receipt image not written");
            // The path is rebuilt here and must match tmpFile, since the file written above is the
            // one that gets printed.
            String ret = AppHelper.callSyncPrint(mContext, Environment.getExternalStorageDirectory() + "/.steward-image/tmp.jpg");
            if (!TextUtils.isEmpty(ret)) {


                Gson gson = new Gson();
                StewardYLBean bean = gson.fromJson(ret, StewardYLBean.class);
                // Only a resultCode that parses to 0 counts as success. A non-numeric code throws
                // NumberFormatException, and a null bean throws when its resultCode is read; both
                // end in the generic failure message below.
                if (bean != null && !TextUtils.isEmpty(bean.resultCode) && Integer.parseInt(bean.resultCode) == 0) {
                    if (listener != null)
                        listener.onPrintFinsh(true, "打印成功");
                } else if (listener != null) {
                    listener.onPrintFinsh(false, getErrorDescription(Integer.parseInt(bean.resultCode)));
                }

            }


        } catch (Exception e) {
            if (listener != null)
                listener.onPrintFinsh(false, "打印功能异常");
        } finally {
            // 打印结束 删除打印的文件
            if (tmpFile.exists())
                tmpFile.delete();
        }
    }




    public static final int Success = 0;
    public static final int Printer_Base_Error = -1000;

    /**
     * Codes are offsets below Printer_Base_Error, so -1005 maps to the paper-out message; any code
     * not listed, including Success, returns the unknown-error text.
     */
    public String getErrorDescription(int errorcode) {
        String description = "";

        switch (errorcode) {
            case Printer_Base_Error - 1: // -1001
                description = "打印失败";
                break;
            case Printer_Base_Error - 2: // -1002
                description = "设置字符串缓冲失败";
                break;
            case Printer_Base_Error - 3: // -1003
                description = "设置图片缓冲失败";
                break;
            case Printer_Base_Error - 4: // -1004
                description = "打印机忙";
                break;
            case Printer_Base_Error - 5: // -1005
                description = "打印机缺纸";
                break;
            case Printer_Base_Error - 6: // -1006
                description = "打印数据包格式错";
                break;
            case Printer_Base_Error - 7: // -1007
                description = "打印机故障";
                break;
            case Printer_Base_Error - 8: // -1008
                description = "打印机过热";
                break;
            case Printer_Base_Error - 9: // -1009
                description = "打印未完成";
                break;
            case Printer_Base_Error - 10: // -1010
                description = "打印机未装字库";
                break;
            case Printer_Base_Error - 11: // -1011
                description = "数据包过长";
                break;
            case Printer_Base_Error - 999: // -1999
                description = "其他异常错误";
                break;
            default:
                description = "未知错误";
                break;
        }
        return description;
    }
}
