/*
 * Reports external storage availability, paths and free space. It falls back to internal paths, or
 * returns a message string, when storage is not mounted.
 */
package com.meldenix.ccd.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 *
 * SDCard工具类
 *
 */
public class SDCardUtils
{

    /**
     * 判断sdcard是否可用
     *
     *
     * @return boolean
     */
    public static boolean isSDCardAvailable()
    {
        boolean available = false;
        try
        {
            // Only MEDIA_MOUNTED counts as available; a read-only mount or any exception gives
            // false.
            available = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        catch (Exception e)
        {
            available = false;
        }
        return available;
    }

    /**
     * 获取SDCard路径
     */
    public static String getSDCardPath()
    {
        if (!isSDCardAvailable())
        {
            // Returns the text "sdcard unable!" in place of a path, so callers must test for it. A
            // real path ends with the file separator.
            return "sdcard unable!";
        }
        return Environment.getExternalStorageDirectory().getPath()
               + File.separator;
    }

    /**
     * 获取Data路径
     *
     */
    public static String getDataPath()
    {
        // Returns the internal data directory, which does not depend on external storage being
        // mounted.
        return Environment.getDataDirectory().getPath();
    }

    public static String getAndroidPath(Context context)
    {
        if (!isSDCardAvailable())
        {
            // Falls back to the app's internal cache directory. Otherwise it returns the storage
            // root plus "Android/".
            return context.getCacheDir().getAbsolutePath();
        }
        else
        {
            return getSDCardPath() + "Android" + File.separator;
        }
    }

    public static String getFilesDir(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getFreeSpace()
    {
        if (!isSDCardAvailable())
        {
            return "sdcard unable!";
        }
        // Free bytes are block size times available blocks, multiplied as longs; e.g. 4096 ×
        // 250000 = 1024000000 bytes, which is then passed to UnitUtils.byte2FitSize. The
        // long-returning StatFs calls need API 18.
        StatFs sf = new StatFs(getSDCardPath());
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getAvailableBlocksLong();
        long availCount = blockSize * blockCount;
        return UnitUtils.byte2FitSize(availCount);
    }


}
