/*
 * Static client wrappers that build content URIs from the caller's package name and reach
 * ErgateContentProvider through the ContentResolver. get and put use the ergate_pair table, while
 * getFromSp and putToSp use the sp_pair preferences path. Each read opens and closes its own
 * cursor and falls back to the given default.
 */
package com.meldenix.ccd.ergate.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class ErgateKVPairHelper {

    public static String get(Context context, String key, String defaultValue) {
        Uri ergatePairUri = Uri.parse("content://"+context.getPackageName()+".ErgateContentProvider/ergate_pair");
        ContentResolver resolver = context.getContentResolver();
        // The literal "pair_key = ?" must match COLUMN_PAIR_KEY; when several rows match, the
        // first row's value wins.
        Cursor cursor = resolver.query(ergatePairUri, new String[]{ProviderConst.COLUMN_PAIR_VALUE}, "pair_key = ?", new String[]{key}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            defaultValue = cursor.getString(cursor.getColumnIndex(ProviderConst.COLUMN_PAIR_VALUE));
        }
        if (cursor != null) {
            cursor.close();
        }
        return defaultValue;
    }

    public static void put(Context context, String key, String value) {
        Uri ergatePairUri = Uri.parse("content://"+context.getPackageName()+".ErgateContentProvider/ergate_pair");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ProviderConst.COLUMN_PAIR_KEY, key);
        values.put(ProviderConst.COLUMN_PAIR_VALUE, value);
        resolver.insert(ergatePairUri, values);
    }

    public static String getFromSp(Context context, String key, String defaultValue) {
        Uri pairUri = Uri.parse("content://"+context.getPackageName()+".ErgateContentProvider/sp_pair");
        ContentResolver resolver = context.getContentResolver();
        // The key goes in the projection because the provider reads projection[0] as the
        // preference name.
        Cursor cursor = resolver.query(pairUri, new String[]{key}, null, null, null);
        String value = null;
        if (cursor != null && cursor.getCount() > 0) {
            // The loop keeps the last row's value; the provider returns a single row.
            while (cursor.moveToNext()) {
                // Cursor start with index of 0
                value = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // An empty value counts as missing, so a stored "" returns defaultValue, as does a null
        // cursor.
        return TextUtils.isEmpty(value)? defaultValue : value;
    }

    public static void putToSp(Context context, String key, String value) {
        Uri pairUri = Uri.parse("content://"+context.getPackageName()+".ErgateContentProvider/sp_pair");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // These ContentValues keys must match what the provider's sp_pair insert reads.
        values.put(ProviderConst.SP_PAIR_KEY, key);
        values.put(ProviderConst.SP_PAIR_VALUE, value);
        resolver.insert(pairUri, values);
    }

}
