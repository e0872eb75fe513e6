/*
 * Opens a named file from the app's assets through the application context and returns its
 * descriptor; an IOException goes to the caller.
 */
package com.meltara.cmbsteward.voice.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class FileUtils {


    public static AssetFileDescriptor getAssetFileDescription(Context context, String name) throws IOException {
        return context.getApplicationContext().getAssets().openFd(name);
    }

}
