/*
 * Owns the SQLite database "ergate_pair_db" with one table of an autoincrement _id plus non-null
 * text pair_key and pair_value. The schema does not make pair_key unique, so one row per key
 * depends on the provider deleting before it inserts. An upgrade drops and recreates the table,
 * discarding all stored pairs.
 */
package com.meldenix.ccd.ergate.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

class ErgateKVPairDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ergate_pair_db";
    private static final int DATABASE_VERSION = 1;
    private static final String CREATE_EVENTS_TABLE = "CREATE TABLE IF NOT EXISTS " + ProviderConst.TABLE_ERGATE_PAIR + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ProviderConst.COLUMN_PAIR_KEY +" TEXT NOT NULL, "
            + ProviderConst.COLUMN_PAIR_VALUE + " TEXT NOT NULL);";

    public ErgateKVPairDBHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ProviderConst.TABLE_ERGATE_PAIR);
        db.execSQL(CREATE_EVENTS_TABLE);
    }

    /**
     * Removes every row with this key, including duplicates.
     */
    public void remove(String key) {
        getWritableDatabase().delete(ProviderConst.TABLE_ERGATE_PAIR, ProviderConst.COLUMN_PAIR_KEY +" = ?", new String[]{key});
    }
}
