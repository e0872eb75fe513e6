package com.meltara.cmbsteward.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images chosen for the page (camera or gallery).
 */
public class ImageFileUtil {

    /**
     * The image upright: a photo that its EXIF orientation says is turned is rotated into a new
     * file under Pictures/steward; an upright one keeps its Uri.
     *
     * @return null when uri is null or names no readable image (the camera was cancelled)
     */
    public static Uri getRotateImageUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        int degree;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            degree = getDegree(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            LogUtils.defaultLog(e);
            return null;
        }
        if (degree == 0) {
            return uri;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "steward"),
                    "IMG_" + System.currentTimeMillis() + "_" + degree + ".jpg");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return FileUtils.getUriForFile(context, file);
        } catch (Exception e) {
            LogUtils.defaultLog(e);
            return uri;
        }
    }

    private static int getDegree(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
