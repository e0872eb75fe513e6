/*
 * Stand-in for the UnionPay print app's helper (com.dorsaza.AppHelper): the print app is another
 * program and can't be had. callSyncPrint reads the receipt image and writes its path and size to
 * stubs.device.DeviceOutput as device "dorsaza-image", answering a JSON reply with resultCode 0,
 * or -1001 (print failed) when the image can't be read.
 */
package com.dorsaza;

import android.content.Context;
import android.graphics.BitmapFactory;

import stubs.device.DeviceOutput;

public class AppHelper {

    public static String callSyncPrint(Context context, String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "{\"resultCode\":\"-1001\",\"resultMsg\":\"image not readable\"}";
        }
        DeviceOutput.print("dorsaza-image", "image " + imagePath + " " + options.outWidth + "x" + options.outHeight);
        return "{\"resultCode\":\"0\",\"resultMsg\":\"ok\"}";
    }
}
