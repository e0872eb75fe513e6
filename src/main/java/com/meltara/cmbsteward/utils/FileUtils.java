package com.meltara.cmbsteward.utils;

import android.content.Context;
import android.net.Uri;

import com.meldenix.ccd.library.util.FileProvider;

import java.io.File;

/**
 * Files handed to other apps (the camera) and to the page.
 */
public class FileUtils {
    /** The authority of the FileProvider the manifest declares (paths in res/xml/file_paths). */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    /** A content:// Uri of the file that another app may write and read. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
