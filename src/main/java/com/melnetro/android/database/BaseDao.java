/*
 * Gives each concrete table class a generic base for one SQLite table: the subclass converts
 * between its row objects and ContentValues or Cursor rows, and supplies the column definitions.
 * This class builds the CREATE TABLE statement and runs insert, batch insert, update, delete and
 * query against that table. Every operation gets its database from DatabaseManager for the current
 * account, so one DAO works on whichever per-user file is active. Exceptions are caught and
 * logged, and callers see them only as a false or null return.
 */
package com.melnetro.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseDao<T> {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    protected Context mContext;

    protected String tableName;

    /**
     * The context comes from the application, not from the caller. A null or empty table name
     * fails right away, because every statement below puts tableName straight into the SQL.
     */
    protected BaseDao(String name) {
        this.mContext = MelneTroApplication.getAppContext();
        this.tableName = name;
        if (TextUtils.isEmpty(this.tableName)) {
            throw new IllegalArgumentException("The table name can NOT be empty");
        }
    }

    /**
     * 根据取值组装ContentValues
     */
    protected abstract void fillValues(T t, ContentValues values);

    /**
     * 从游标取值为对象
     */
    protected abstract T readRow(Cursor cursor);

    /**
     * 获取表列数组 example {_id TEXT PRIMARY KEY, content_id TEXT, ...}
     */
    protected abstract String[] getColumnDefinitions();

    /**
     * 插入
     */
    protected boolean insert(T t) {
        // An insert counts as a success only when SQLite returns a positive row id; failure gives
        // -1 and also returns false.
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        if (null == db) {
            return success;
        }
        try {
            ContentValues values = new ContentValues();
            fillValues(t, values);
            long rowId = db.insert(tableName, null, values);
            if (rowId > 0) {
                success = true;
            }
            if (DEBUG) {
                Log.i("DBControl", "insert: update success! mTableName= " + tableName + ", contentValues = " + values + ", rowId = " + rowId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 批量插入 需要事务来完成
     */
    protected boolean insertAll(List<T> ts) {
        // With an empty list nothing is inserted, the empty transaction is committed and the
        // method returns true.
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        if (null == db) {
            return success;
        }
        // All rows go in one transaction. If any insert returns -1 or throws, the method returns
        // false without setTransactionSuccessful, and endTransaction in finally rolls back every
        // row already inserted.
        try {
            beginTransaction(db);
            for (int i = 0; i < ts.size(); i++) {
                T t = ts.get(i);
                ContentValues values = new ContentValues();
                fillValues(t, values);
                long result = db.insert(tableName, null, values);
                if (-1 == result) {
                    return success;
                }
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction(db);
        }
        if (DEBUG) {
            Logger.debug("DBControl", "insertOrUpdate#performTransaction: success=" + success);
        }
        return success;
    }

    /**
     * 更新
     */
    protected boolean updateValues(ContentValues values, String whereClause, String[] whereArgs) {
        // An empty or null ContentValues returns false before the database is opened.
        if (null == values || values.size() == 0) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        if (null == db) {
            return success;
        }
        try {
            success = execUpdate(values, db, whereClause, whereArgs);
            if (DEBUG) {
                Log.d("DBControl", "update: success=" + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 执行更新
     */
    protected boolean updateObject(T t, String whereClause, String[] whereArgs) {
        // Unlike updateValues, there is no empty check here: whatever fillValues writes for the
        // object is used as the set of columns to change.
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        if (null == db) {
            return success;
        }
        try {
            ContentValues values = new ContentValues();
            fillValues(t, values);
            success = execUpdate(values, db, whereClause, whereArgs);
            if (DEBUG) {
                Logger.debug("DBControl", "update: success=" + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true only when at least one row matched and was changed, so an update whose where
     * clause matches nothing gives false. Exceptions are logged only in debug builds and also give
     * false. A null whereClause updates every row in the table.
     */
    public boolean execUpdate(ContentValues values, SQLiteDatabase db,
                              String whereClause, String[] whereArgs) {
        boolean success = false;
        try {
            int rows = db.update(tableName, values, whereClause, whereArgs);
            if (rows > 0) {
                success = true;
                if (DEBUG) {
                    Logger.info("DBControl", "execUpdateSQL: update success! mTableName=" + tableName + ", contentValues=" + values + ", whereClause=" + whereClause + ", whereArgs=" + Arrays.toString(whereArgs) + ", rows=" + rows);
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("DBControl", "execUpdateSQL", e);
            }
        }
        return success;
    }

    /**
     * 删除
     */
    protected boolean delete(String whereClause, String[] whereArgs) {
        // Checks for matching rows first. If none match, the method returns true without deleting,
        // so callers can treat "already gone" as a success.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (DEBUG) {
                    Log.i("DBControl", "delete#performTransaction:query result is empty. cursor=" + cursor);
                }
                return true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("DBControl", "delete#performTransaction:query", e);
            }
            return false;
        } finally {
            // The cursor is closed here on every path, including the early returns, before the
            // delete runs.
            closeCursor(cursor);
        }
        try {
            int affectedRows = db.delete(tableName, whereClause, whereArgs);
            // Zero affected rows returns false. This can happen if the matching rows are removed
            // between the query and the delete.
            if (affectedRows != 0) {
                if (DEBUG) {
                    Log.e("DBControl", "delete#performTransaction: success delete rows = " + affectedRows);
                }
                return true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("DBControl", "delete#performTransaction", e);
            }
        }
        return false;
    }

    /**
     * 查询
     */
    protected List<T> queryList(String[] columns, String whereClause,
                                String[] whereArgs, String groupBy, String having,
                                String orderBy, String limit) {
        // Returns null, not an empty list, when no rows match or the query throws. If readRow
        // throws partway, the rows read so far are still returned.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<T> list = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(this.tableName, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<T>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // readRow is called with the cursor already on the current row, and the loop
                    // advances it, so readRow must not move the cursor itself.
                    T t = readRow(cursor);
                    list.add(t);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 创建表
     */
    protected void createTable(SQLiteDatabase db) {
        // Takes the database as a parameter rather than calling getDatabase, so it can run inside
        // the open helper's onCreate.
        if (null == db) {
            if (DEBUG) {
                Log.w("DBControl", "createTableIfNotExist: db is null.");
            }
            return;
        }
        //组装创建表的SQL语句
        String[] columnInfoStrs = getColumnDefinitions();
        if (columnInfoStrs == null || columnInfoStrs.length == 0) {
            if (DEBUG) {
                Log.e("DBControl", "createTableIfNotExist: columnInfoStrs is empty.");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // For definitions {"_id TEXT PRIMARY KEY", "content_id TEXT"} this builds "CREATE TABLE IF
        // NOT EXISTS t( _id TEXT PRIMARY KEY, content_id TEXT);". IF NOT EXISTS makes a repeat
        // call a no-op.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        boolean isFirst = true;
        for (String string : columnInfoStrs) {
            if (isFirst) {
                builder.append(" ");
                isFirst = false;
            } else {
                builder.append(", ");
            }
            builder.append(string);
        }
        builder.append(");");

        String sqlStr = builder.toString();
        if (DEBUG) {
            Logger.info("DBControl", "createTableIfNotExist: sqlStr=" + sqlStr);
        }
        try {
            db.execSQL(sqlStr);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("DBControl", "createTableIfNotExist", e);
            }
        }
    }

    protected static void closeCursor(Cursor cursor) {
        CommonUtils.closeCursor(cursor);
    }

    protected SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase2(null);
    }

    /**
     * A non-empty userId selects that user's database file. A null or empty userId falls back to
     * the current account.
     */
    protected SQLiteDatabase getReadableDatabase2(String userId) {
        return getDatabase(userId);
    }

    /**
     * The readable and writable getters both end up calling getDatabase, and DatabaseManager
     * returns a writable handle either way.
     */
    protected SQLiteDatabase getWritableDatabase() {
        return getDatabase(null);
    }

    protected SQLiteDatabase getDatabase(String userId) {
        return DatabaseManager.getInstance().getDatabase(userId);
    }

    protected void beginTransaction(SQLiteDatabase db) {
        if (null == db) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the transaction only if one is open. Ending it without setTransactionSuccessful rolls
     * it back, which is what insertAll relies on for failures.
     */
    protected void endTransaction(SQLiteDatabase db) {
        try {
            if (null != db && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
