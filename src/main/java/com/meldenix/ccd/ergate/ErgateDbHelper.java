/*
 * Stores tracking events in an SQLCipher-encrypted SQLite database with two identically shaped
 * queues, a schedule table and an immediately table, each row holding an autoincrement id, a
 * creation time and the serialized event text. Callers insert strings in batches and read the
 * oldest rows with a query method. After sending, they pass the same result bean to the matching
 * delete method, which removes every row up to the bean's lastId. The database key is a random
 * UUID kept in shared preferences. If the stored key cannot open the file, the file is deleted and
 * a new key is saved. A single process-wide instance is reached through getInstance.
 */
package com.meldenix.ccd.ergate;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库操作
 */
class ErgateDbHelper extends SQLiteOpenHelper {
    /**
     * Table name
     */
    private static final String TABLE_NAME_SCHEDULE = "track_schedule";
    private static final String TABLE_NAME_IMMEDIATELY = "track_immediately";

    /**
     * Database name
     */
    private static final String DB_NAME = "ergate.db";

    /**
     * Version
     */
    private static final int VERSION = 1;

    /**
     * Column name
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CREATE_AT = "createdAt";
    private static final String COLUMN_DATA = "data";

    /**
     * Tag
     */
    private static final String TAG = "[DB]";
    /**
     * Instance
     */
    private static volatile ErgateDbHelper sDBHelper;
    /**
     * Current db count
     */
    private volatile AtomicLong dbCount = new AtomicLong(-1L);
    /**
     * Password
     */
    private String password = null;

    /**
     * loadLibs runs before anything opens the database, because it loads SQLCipher's native code.
     * A missing or empty stored key is replaced by a fresh UUID and saved first, so the open below
     * and every later open use the same key.
     */
    ErgateDbHelper() {
        super(ErgateConfig.getContext(), DB_NAME, null, VERSION);
        SQLiteDatabase.loadLibs(ErgateConfig.getContext());
        password = ErgateSPHelper.getDBPassword(ErgateConfig.getContext());
        if (TextUtils.isEmpty(password)) {
            password = UUID.randomUUID().toString();
            ErgateSPHelper.setDBPassword(ErgateConfig.getContext(), password);
        }
        try {
            // Opening here checks the key and, for a new file, runs onCreate. If the open fails
            // for any reason, a new key is saved and the file is deleted. The next open then
            // creates empty tables under the new key, and all queued rows are lost.
            getWritableDatabase(password);
        } catch (Exception e) {
            ErgateLog.d(TAG + "password changed");
            password = UUID.randomUUID().toString();
            ErgateSPHelper.setDBPassword(ErgateConfig.getContext(), password);
            dropDatabase();
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each building one.
     */
    static ErgateDbHelper getInstance() {
        if (sDBHelper == null)
            synchronized (ErgateDbHelper.class) {
                if (sDBHelper == null) {
                    sDBHelper = new ErgateDbHelper();
                }
            }
        return sDBHelper;
    }

    /**
     * ------------------------------------------系统方法（务必重写）---------------------------------------------
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

        ErgateLog.d(TAG + "create new database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards both tables and every queued event instead of migrating them, then
        // recreates the tables empty.
        dropTable(db);
        createTable(db);

        ErgateLog.d(TAG + "upgrade database");
    }

    /**
     * 获取可写数据库
     *
     * @return 数据库对象
     */
    private SQLiteDatabase getWritableDatabase() {
        // All internal reads and writes open the database through these two overloads, so they use
        // the key loaded in the constructor.
        return getWritableDatabase(password);
    }

    /**
     * 获取只读数据库
     *
     * @return 数据库对象
     */
    private SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(password);
    }

    /**
     * 创建数据库表
     *
     * @param db 数据库对象
     */
    void createTable(SQLiteDatabase db) {
        // Both tables share one layout; "if not exists" lets this run on a database that already
        // has them without error.
        String createScheduleSql = "create table if not exists " + TABLE_NAME_SCHEDULE + " (" +
                COLUMN_ID + " integer not null primary key autoincrement, " +
                COLUMN_CREATE_AT + " integer, " +
                COLUMN_DATA + " text" +
                ");";
        db.execSQL(createScheduleSql);
        String createImmediatelySql = "create table if not exists " + TABLE_NAME_IMMEDIATELY + " (" +
                COLUMN_ID + " integer not null primary key autoincrement, " +
                COLUMN_CREATE_AT + " integer, " +
                COLUMN_DATA + " text" +
                ");";
        db.execSQL(createImmediatelySql);
    }

    /**
     * 删除表
     */
    void dropTable() {
        SQLiteDatabase db = getWritableDatabase();
        dropTable(db);
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + TABLE_NAME_SCHEDULE);
        db.execSQL("drop table if exists " + TABLE_NAME_IMMEDIATELY);
    }

    /**
     * 删除数据库
     */
    void dropDatabase() {
        // The helper is closed first so no open handle remains on the file while it is deleted;
        // the next open recreates the file through onCreate.
        close();
        ErgateConfig.getContext().deleteDatabase(DB_NAME);
    }

    /**
     * 插入一条数据（列表）
     *
     * @param object 待插入数据
     */
    void insertDataSchedule(String object) {
        String[] objects = new String[1];
        objects[0] = object;
        insertDataSchedule(objects);
    }

    /**
     * 插入多条数据（列表）
     *
     * @param objects 待插入的数据数组
     */
    void insertDataSchedule(String... objects) {
        if (objects == null)
            return;

        // The limit is checked once per batch, with a fresh SQL count, and the test is strict.
        // With exactly MAX_DB_NUM rows stored, a batch of any size is still accepted, so the table
        // can end above the limit. Once the table is above it, whole batches are dropped without a
        // log entry.
        if (getCurrentCountSchedule() > ErgateConstant.Storage.MAX_DB_NUM) {
            return;
        }

        try {
            SQLiteDatabase db = getWritableDatabase();
            // All rows of a batch commit together. If anything in the loop throws,
            // setTransactionSuccessful is skipped, endTransaction rolls the batch back, and the
            // count is not adjusted.
            db.beginTransaction();
            try {
            IAlignedTime alignedTime = ErgateConfig.getAlignedTime();
            for (String object : objects) {
                ContentValues contentValues = new ContentValues();
                // Each row gets its own creation time, taken from the aligned clock when one is
                // configured and from the device clock otherwise.
                contentValues.put(COLUMN_CREATE_AT, (alignedTime == null ? System.currentTimeMillis() : alignedTime.getAlignedTime()));
                contentValues.put(COLUMN_DATA, object);
                db.insert(TABLE_NAME_SCHEDULE, null, contentValues);
                ErgateLog.d(TAG + "insertDataSchedule " + objects.length, object);
            }
            db.setTransactionSuccessful();
            addDbCountSchedule(objects.length);
            } finally {
                db.endTransaction();
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "insertDataSchedule Error", e);
        }
    }

    /**
     * 插入一条数据（立即）
     *
     * @param object 待插入数据
     */
    void insertDataImmediately(String object) {
        String[] objects = new String[1];
        objects[0] = object;
        insertDataImmediately(objects);
    }

    /**
     * 插入多条数据（立即）
     *
     * @param objects 待插入的数据数组
     */
    void insertDataImmediately(String... objects) {
        if (objects == null)
            return;

        // Same strict per-batch limit as the schedule insert, counted over the immediately table
        // only.
        if (getCurrentCountImmediately() > ErgateConstant.Storage.MAX_DB_NUM) {
            return;
        }

        try {
            SQLiteDatabase db = getWritableDatabase();
            // Same all-or-nothing transaction as the schedule insert, without the per-row log.
            db.beginTransaction();
            try {
            IAlignedTime alignedTime = ErgateConfig.getAlignedTime();
            for (String object : objects) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_CREATE_AT, (alignedTime == null ? System.currentTimeMillis() : alignedTime.getAlignedTime()));
                contentValues.put(COLUMN_DATA, object);
                db.insert(TABLE_NAME_IMMEDIATELY, null, contentValues);
            }
            db.setTransactionSuccessful();
            addDbCountImmediately(objects.length);
            } finally {
                db.endTransaction();
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "insertDataImmediately Error", e);
        }
    }

    /**
     * 查询数据（列表启动了定时器）
     *
     * @param count 查询条目数
     * @return 查询结果对象
     */
    ErgateQueryResultBean queryDataSchedule(int count) {
        // Returns up to count rows, oldest id first, as their data strings in order. lastId comes
        // from the final row, which holds the highest id in the batch. A count of 0 or less
        // returns the new bean without touching the database. A query error returns whatever was
        // read before it.
        ErgateQueryResultBean bean = new ErgateQueryResultBean();
        if (count <= 0)
            return bean;

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME_SCHEDULE + " order by " + COLUMN_ID + " ASC limit ? ",
                    new String[]{String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.isLast())
                        bean.lastId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                    String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
                    bean.datas.add(data);
                }
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "queryData Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 查询数据（列表立即启动发送）
     *
     * @param count 查询条目数
     * @return 查询结果对象
     */
    ErgateQueryResultBean queryDataImmediately(int count) {
        // Same read as queryDataSchedule, on the immediately table.
        ErgateQueryResultBean bean = new ErgateQueryResultBean();
        if (count <= 0)
            return bean;

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME_IMMEDIATELY + " order by " + COLUMN_ID + " ASC limit ? ",
                    new String[]{String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.isLast())
                        bean.lastId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                    String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
                    bean.datas.add(data);
                }
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "queryData Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }


    /**
     * Adds an upper bound so that rows inserted after endId was taken are left out. Example: with
     * ids 5 to 20 stored, endId 12 and count 5 return rows 5 to 9, with lastId 9.
     */
    ErgateQueryResultBean queryDataSchedule(int count, String endId) {
        ErgateQueryResultBean bean = new ErgateQueryResultBean();
        if (count <= 0)
            return bean;

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME_SCHEDULE + " where " + COLUMN_ID + " <= ? " + " order by " + COLUMN_ID + " ASC limit ? ",
                    new String[]{endId, String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.isLast())
                        bean.lastId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                    String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
                    bean.datas.add(data);
                }
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "queryData Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }


    /**
     * Same bounded read, on the immediately table.
     */
    ErgateQueryResultBean queryDataImmediately(int count, String endId) {
        ErgateQueryResultBean bean = new ErgateQueryResultBean();
        if (count <= 0)
            return bean;

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME_IMMEDIATELY + " where " + COLUMN_ID + " <= ? " + " order by " + COLUMN_ID + " ASC limit ? ",
                    new String[]{endId, String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.isLast())
                        bean.lastId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                    String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
                    bean.datas.add(data);
                }
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "queryData Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 删除数据（列表启动了定时器）
     *
     * @param queryResultBean 查询结果对象
     * @return 操作成功或失败
     */
    boolean deleteDataSchedule(ErgateQueryResultBean queryResultBean) {
        // Deletes every row with an id up to lastId, not only the rows in datas, so it needs the
        // bean from the latest query of this table. An empty result has no lastId and returns
        // false without deleting anything. Otherwise the counter drops by the number of strings
        // read; a batch of 50 lowers it by 50.
        if (queryResultBean == null)
            return false;
        if (TextUtils.isEmpty(queryResultBean.lastId))
            return false;
        try {
            getWritableDatabase().delete(TABLE_NAME_SCHEDULE, COLUMN_ID + "<=?",
                    new String[]{queryResultBean.lastId});
            addDbCountSchedule(-queryResultBean.datas.size());
            return true;
        } catch (Throwable e) {
            ErgateLog.e(TAG + "deleteData Error", e);
        }
        return false;
    }

    /**
     * 删除数据（列表立即启动发送）
     *
     * @param queryResultBean 查询结果对象
     * @return 操作成功或失败
     */
    boolean deleteDataImmediately(ErgateQueryResultBean queryResultBean) {
        // Same delete, on the immediately table.
        if (queryResultBean == null)
            return false;
        if (TextUtils.isEmpty(queryResultBean.lastId))
            return false;
        try {
            getWritableDatabase().delete(TABLE_NAME_IMMEDIATELY, COLUMN_ID + "<=?",
                    new String[]{queryResultBean.lastId});
            addDbCountImmediately(-queryResultBean.datas.size());
            return true;
        } catch (Throwable e) {
            ErgateLog.e(TAG + "deleteData Error", e);
        }
        return false;
    }

    /**
     * 用SQL语句查询数据库大小
     */
    private long getCountScheduleBySQL() {
        // Reads count(*) from the single result row. Any error is logged and 0 is returned, so the
        // insert limit check then sees an empty table.
        long ret = 0;
        Cursor cursor = null;
        try {
            String sqlStr = "select count(*) from " + TABLE_NAME_SCHEDULE;
            cursor = getReadableDatabase().rawQuery(sqlStr, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "getCurrentScheduleCount Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Same count, on the immediately table.
     */
    private long getCountImmediatelyBySQL() {
        long ret = 0;
        Cursor cursor = null;
        try {
            String sqlStr = "select count(*) from " + TABLE_NAME_IMMEDIATELY;
            cursor = getReadableDatabase().rawQuery(sqlStr, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "getCurrentImmediatelyCount Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 当前数据库大小（schedule表）
     *
     * @return 当前数据库大小
     */
    long getCurrentCountSchedule() {
        // Counts with SQL instead of reading dbCount, so the insert limit sees the table's stored
        // row total.
        return getCountScheduleBySQL();
    }

    /**
     * 当前数据库大小（immediately表）
     *
     * @return 当前数据库大小
     */
    long getCurrentCountImmediately() {
        return getCountImmediatelyBySQL();
    }

    /**
     * 更新当前数据库计数，计数越界时用SQL重新统计
     */
    private void addDbCountSchedule(long delta) {
        // dbCount starts at -1, so the first call replaces it with an SQL count instead of adding
        // delta. After that, delta is added while the total stays within 0 to 20000, and a result
        // outside that range triggers a recount. Example: 100 plus -30 gives 70, which is kept; 5
        // plus -10 gives -5, which is replaced by the SQL count. The methods for both tables
        // update this one field.
        if (dbCount.get() < 0 || dbCount.get() > 20000L) {
            ErgateLog.d(TAG + "dbCount < 0,update schedule table");
            dbCount.set(getCountScheduleBySQL());
        } else {
            long result = dbCount.addAndGet(delta);
            if (result < 0 || result > 20000L) {
                ErgateLog.d(TAG + "dbCount < 0,update schedule table");
                dbCount.set(getCountScheduleBySQL());
            }
        }
    }

    /**
     * Same adjustment, but recounting from the immediately table when the total is out of range.
     */
    private void addDbCountImmediately(long delta) {
        if (dbCount.get() < 0 || dbCount.get() > 20000L) {
            ErgateLog.d(TAG + "dbCount < 0,update immediately table");
            dbCount.set(getCountImmediatelyBySQL());
        } else {
            long result = dbCount.addAndGet(delta);
            if (result < 0 || result > 20000L) {
                ErgateLog.d(TAG + "dbCount < 0,update immediately table");
                dbCount.set(getCountImmediatelyBySQL());
            }
        }
    }

    /**
     * Returns the highest id as a string. With no rows the cursor has nothing to read, so the
     * exception is logged and null is returned. The return inside try still closes the cursor
     * through finally.
     */
    String getMaxIdSchedule() {
        Cursor cursor = null;
        try {
            String sqlStr = "select * from " + TABLE_NAME_SCHEDULE + " order by " + COLUMN_ID + " DESC limit 1";
            cursor = getReadableDatabase().rawQuery(sqlStr, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "getMaxIdSchedule Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Same lookup on the immediately table; its error log reuses the schedule label.
     */
    String getMaxIdImmediately() {
        Cursor cursor = null;
        try {
            String sqlStr = "select * from " + TABLE_NAME_IMMEDIATELY + " order by " + COLUMN_ID + " DESC limit 1";
            cursor = getReadableDatabase().rawQuery(sqlStr, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            }
        } catch (Throwable e) {
            ErgateLog.e(TAG + "getMaxIdSchedule Error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
