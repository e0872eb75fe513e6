/*
 * Reads the "apn" column of the first row from the telephony preferred-APN content URI. It returns
 * null for a null context, an empty or missing cursor, or any exception, and the cursor is closed
 * in finally.
 */
package com.meldenix.ccd.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class APNUtils {
    public static String getDefaultAPNName(Context context) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        try {
            String apnName = null;
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is absent, getColumnIndex returns -1 and getString throws, which
                // the catch turns into null.
                apnName = cursor.getString(cursor.getColumnIndex("apn"));
            }
            return apnName;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
