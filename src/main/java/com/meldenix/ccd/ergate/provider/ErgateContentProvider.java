/*
 * Exposes two key-value stores to the app's own package under the authority
 * "<package>.ErgateContentProvider": path ergate_pair is backed by a SQLite table through
 * ErgateKVPairDBHelper, and path sp_pair by a private SharedPreferences file. onCreate registers
 * both paths and opens the stores, then query, insert and delete switch on the matched path code.
 * Writing the activity-resume key through sp_pair also notifies observers of the resume URI from
 * NotifyUriManager. ErgateKVPairHelper builds the URIs and ContentValues these methods expect.
 */
package com.meldenix.ccd.ergate.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldenix.ccd.ergate.ErgateLog;

public class ErgateContentProvider extends ContentProvider {

    private static final int ERGATE_PAIR = 1;//table
    private static final int SP_PAIR = 2;//SharedPreferences
    /**
     * Static and shared by all instances; it starts with no paths and gets them only in onCreate,
     * so a URI matching neither path yields NO_MATCH and falls through every switch below.
     */
    private static UriMatcher mUriMatcher;
    private static final String SQL_QUERY_BY_KEY = "SELECT * FROM " + ProviderConst.TABLE_ERGATE_PAIR +" WHERE " + ProviderConst.COLUMN_PAIR_KEY + " = ?";
    private SharedPreferences mSharedPreferences;
    private ErgateKVPairDBHelper mDBHelper;
    private ContentResolver mContentResolver;
    private NotifyUriManager mNotifyUriManager;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    SharedPreferences.Editor mEditor;
    @Override
    public boolean onCreate() {
        Context context = getContext();
        mContentResolver =  context.getContentResolver();
        mNotifyUriManager = new NotifyUriManager(context);
        if (context != null) {
            String appPkg = context.getApplicationContext().getPackageName();

            // This authority string must stay identical to the one ErgateKVPairHelper and
            // NotifyUriManager build from the package name, or their URIs stop matching.
            mUriMatcher.addURI(appPkg+".ErgateContentProvider", "ergate_pair", ERGATE_PAIR);
            mUriMatcher.addURI(appPkg+".ErgateContentProvider", "sp_pair", SP_PAIR);
            mSharedPreferences = getContext().getSharedPreferences(appPkg+".ergatecp_sp", Context.MODE_PRIVATE);
            // One editor is reused by every sp_pair insert, each of which ends with a synchronous
            // commit.
            mEditor = mSharedPreferences.edit();
            mDBHelper = new ErgateKVPairDBHelper(context);
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // For ergate_pair, projection, selection and sort go straight to the table; for sp_pair,
        // projection[0] is read as a preference key, not a column. Example: projection
        // {"$app_end"} with nothing stored gives one row whose "value" is "".
        int code = mUriMatcher.match(uri);
        Cursor cursor = null;
        switch (code) {
            case ERGATE_PAIR:
                cursor = mDBHelper.getReadableDatabase().query(ProviderConst.TABLE_ERGATE_PAIR,
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SP_PAIR:
                // With no key there is nothing to look up, so a null cursor is returned, which
                // callers treat as absent.
                if (projection==null || projection.length==0){
                    return null;
                }
                cursor = new MatrixCursor(new String[]{"value"});
                String value = mSharedPreferences.getString(projection[0], "");
                ((MatrixCursor) cursor).addRow(new Object[]{value});
                ErgateLog.d("appStart", "contentProvidder query key:"+projection[0]+"/"+value);
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for either path.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values==null){
            return null;
        }
        int code = mUriMatcher.match(uri);
        switch (code) {
            // Insert acts as replace by key: look up rows with the key, delete them if any exist,
            // then insert the new row.
            case ERGATE_PAIR:
                String key = values.getAsString(ProviderConst.COLUMN_PAIR_KEY);
                // Holding the provider's lock makes concurrent inserts run this lookup, delete and
                // insert one after another rather than interleaving.
                synchronized (this) {
                Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(SQL_QUERY_BY_KEY, new String[]{key});
                if (cursor == null) {
                    return null;
                }
                if (cursor.getCount() > 0) {
                    //存在旧数据，先删除旧数据，再插入
                    mDBHelper.remove(key);
                }
                cursor.close();
                // The values are inserted unchanged, so they must use the table's column names;
                // pair_value is NOT NULL, so a null value makes this insert fail without an
                // exception.
                mDBHelper.getWritableDatabase().insert(ProviderConst.TABLE_ERGATE_PAIR, null, values);
                }
                break;
            case SP_PAIR:
                // sp_pair writes read their key and value from SP_PAIR_KEY and SP_PAIR_VALUE
                // rather than the table column names.
                String skey = values.getAsString(ProviderConst.SP_PAIR_KEY);
                String svalue = values.getAsString(ProviderConst.SP_PAIR_VALUE);

                mEditor.putString(skey, svalue);
                // Only the activity-resume key triggers a change notification, sent to
                // ".../sp_pair/$acitivity_resume".
                if (ProviderConst.ACTIVITY_RESUME.equals(skey)) {
                    ErgateLog.d("appStart", "contentProvidder insert notify:"+skey+"/"+svalue);
                    mContentResolver.notifyChange(mNotifyUriManager.getResumeUri(), null);
                }
                ErgateLog.d("appStart", "contentProvidder insert :"+skey+"/"+svalue);
                mEditor.commit();
                break;
        }
        // Both paths return null instead of the new row's URI.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int code = mUriMatcher.match(uri);
        // Only table rows can be deleted; sp_pair entries cannot be removed here and the call
        // returns 0.
        if (code==ERGATE_PAIR) {
            return mDBHelper.getWritableDatabase().delete(ProviderConst.TABLE_ERGATE_PAIR, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // Updates are ignored and report 0 rows; writes go through insert.
        return 0;
    }

}
