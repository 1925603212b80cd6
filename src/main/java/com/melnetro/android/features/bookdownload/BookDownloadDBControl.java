/*
 * Stores one BookDownloadStateInfo row per user and book in the "book_download" table through
 * BaseDao. Writes use an update-then-insert upsert keyed by user_id and book_id. Reads map each
 * cursor row back to an info, then overlay live byte counts and down state from DownloadManager
 * when the row's query key is still known there. Progress and down state have no columns, so they
 * exist only while the download queue knows the job. resetInterruptedStates rewrites two
 * local_state values in bulk, and deleteUserDownloads removes rows for one user.
 */
package com.melnetro.android.features.bookdownload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.database.BaseDao;
import com.melnetro.android.database.SqlUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍下载信息数据库
 */
public class BookDownloadDBControl extends BaseDao{
    /**
     * Created lazily in the synchronized getInstance; every SQL call here names the same
     * "book_download" table literally.
     */
    private static BookDownloadDBControl instance = null;

    /**
     * Delegates to BaseDao's createTable, which works from the column list below.
     */
    public void onCreate(SQLiteDatabase portalDatabase) {
        createTable(portalDatabase);
    }

    @Override
    protected String[] getColumnDefinitions() {
        // _id is generated by SQLite; the mapped columns run from bag_type through user_id.
        return new String[]{
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
                "bag_type INTEGER",
                "book_id TEXT",
                "book_name TEXT",
                "download_query_key TEXT",
                "rcid TEXT",
                "local_state INTEGER",
                "download_url TEXT",
                "file_path TEXT",
                "file_sign TEXT",
                "user_id TEXT",
                "preset_1 TEXT",
                "preset_2 TEXT",
                "preset_3 TEXT",
        };
    }

    /**
     * Static synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static BookDownloadDBControl getInstance() {
        if (instance == null) {
            instance = new BookDownloadDBControl("book_download");
        }
        return instance;
    }

    protected BookDownloadDBControl(String tableName) {
        super(tableName);
    }

    /**
     * BaseDao's row hook; gives the same mapping as cursorToInfo, without the queue refresh that
     * queryDownloadInfos adds.
     */
    @Override
    protected Object readRow(Cursor cursor) {
        return cursorToInfo(cursor);
    }

    /**
     * BaseDao's write hook; the cast requires a BookDownloadStateInfo.
     */
    @Override
    protected void fillValues(Object object, ContentValues values) {
        fillContentValues((BookDownloadStateInfo) object, values);
    }

    /**
     * Rows without a book id are neither saved nor refreshed.
     */
    private boolean isValidInfo(BookDownloadStateInfo info) {
        return info != null && !TextUtils.isEmpty(info.getBookId());
    }

    /**
     * 检测是否下载信息在下载队列中
     */
    private boolean refreshDownloadState(BookDownloadStateInfo info) {
        // Returns true only when DownloadManager returns a state for the row's query key;
        // otherwise the info keeps the values it already had.
        boolean inDownloadQueue = false;
        if (isValidInfo(info)) {
            // 检测任务是否还在下载队列中, 并更新下载信息的状态
            Uri uri = Uri.parse(info.getDownloadQueryKey());
            if (uri != null) {
                DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
                if (state != null) {
                    // Bytes and down state come only from the live queue, since no column stores
                    // them.
                    info.setCurrentBytes(state.getCurrentBytes());
                    info.setTotalBytes(state.getTotalBytes());
                    info.setDownState(state.getState());
                    inDownloadQueue = true;
                }
            }
        }
        return inDownloadQueue;
    }

    /**
     * cursor to download recode
     */
    protected BookDownloadStateInfo cursorToInfo(Cursor cursor) {
        // A null cursor yields null; queryDownloadInfos selects all columns with a null
        // projection, so every name looked up here resolves.
        if (cursor == null) {
            return null;
        }
        BookDownloadStateInfo info = new BookDownloadStateInfo();
        info.setBagType(cursor.getInt(cursor.getColumnIndex("bag_type")));
        info.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        info.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        info.setDownloadQueryKey(cursor.getString(cursor.getColumnIndex("download_query_key")));
        info.setRcid(cursor.getString(cursor.getColumnIndex("rcid")));
        info.setLocalState(cursor.getInt(cursor.getColumnIndex("local_state")));
        info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
        info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        info.setFileSign(cursor.getString(cursor.getColumnIndex("file_sign")));
        info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));

        return info;
    }

    /**
     * download recode to ContentValues
     */
    protected void fillContentValues(BookDownloadStateInfo info, ContentValues values) {
        // Writes the same ten columns cursorToInfo reads; current bytes, total bytes and down
        // state are not stored.
        values.put("bag_type", info.getBagType());
        values.put("book_id", info.getBookId());
        values.put("book_name", info.getBookName());
        values.put("download_query_key", info.getDownloadQueryKey());
        values.put("rcid", info.getRcid());
        values.put("local_state", info.getLocalState());
        values.put("download_url", info.getDownloadUrl());
        values.put("file_path", info.getFilePath());
        values.put("file_sign", info.getFileSign());
        values.put("user_id", info.getUserId());
    }

    /**
     * Returns false without touching the database for a null info or one without a book id,
     * otherwise true when a row was updated or inserted. Example: an existing (u1, b7) row gives
     * updateNum 1 and no insert; a new pair gives updateNum 0, then an insert with id 0 or more
     * makes insertNum 1.
     */
    public boolean saveDownloadInfo2(BookDownloadStateInfo info) {
        boolean success = false;
        if (isValidInfo(info)) {
            int updateNum = 0;
            long insertNum = 0;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                beginTransaction(db);
                ContentValues values = new ContentValues();
                fillContentValues(info, values);
                // first update
                updateNum = db.update("book_download", values,
                        SqlUtils.buildWhereClause("user_id", "book_id"),
                        new String[] {info.getUserId(), info.getBookId()});
                if (updateNum == 0) {
                    // then insert
                    long id = db.insert("book_download", null, values);
                    // SQLiteDatabase.insert returns -1 on failure, so only a real row id counts.
                    if (id > -1) {
                        insertNum++;
                    }
                }
                // Reached only after both steps; an exception skips it and is logged, and
                // endTransaction runs in either case.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error("BookDownloadDBControl", "saveDownloadInfo() error: " + e);
            } finally {
                endTransaction(db);
            }
            if (DebugSwitch.DEBUG) {
                Logger.info("BookDownloadDBControl", "saveDownloadInfo() updateNum="
                        + updateNum + ",insertNum=" + insertNum);
            }
            return updateNum + insertNum > 0;
        }
        return success;
    }

    /**
     * Moves rows with local_state 101 to 102 and rows with 104 to 105 in one transaction,
     * returning true if at least one row moved. Any exception zeroes the count, so the result is
     * false. BookDownloadApi runs this on its pool at construction.
     */
    public boolean resetInterruptedStates() {
        int updateNum = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            beginTransaction(db);
            ContentValues values = new ContentValues();
            values.put("local_state", 102);
            updateNum += db.update("book_download", values,
                    SqlUtils.buildWhereClause("local_state"),
                    new String[] {String.valueOf(101)});
            // Cleared so the second update carries only the new local_state value.
            values.clear();
            values.put("local_state", 105);
            updateNum += db.update("book_download", values,
                    SqlUtils.buildWhereClause("local_state"),
                    new String[] {String.valueOf(104)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("BookDownloadDBControl", "saveDownloadInfo() error: " + e);
            updateNum = 0;
        } finally {
            endTransaction(db);
        }
        if (DebugSwitch.DEBUG) {
            Logger.info("BookDownloadDBControl", "saveDownloadInfo() updateNum=" + updateNum);
        }
        return updateNum > 0;
    }

    /**
     * Returns false for an empty user id or a null or empty list without running any SQL. The user
     * id is bound as an argument, while SqlUtils.joinQuoted joins the book ids into the IN list.
     * Example: user "u1" with ["b1","b2"] targets only those two books of u1.
     */
    public boolean deleteUserDownloads(String userId, List<String> bookIds) {
        return !TextUtils.isEmpty(userId) && bookIds != null && !bookIds.isEmpty()
                && delete("user_id = ? and "
                + "book_id in (" + SqlUtils.joinQuoted(bookIds) + ")", new String[]{userId});
    }

    /**
     * 查询下载数据
     */
    public BookDownloadStateInfo queryDownloadInfo(String userId, String bookId) {
        // Limit "1" keeps the first matching row; the result is null when there is none or the
        // query failed.
        List<BookDownloadStateInfo> list = queryDownloadInfos(SqlUtils.buildWhereClause("user_id", "book_id"),
                new String[]{userId, bookId}, null, "1");
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取用户下载数据
     */
    public List<BookDownloadStateInfo> queryUserDownloadInfos(String userId) {
        // No ordering or limit; null on a query error, and an empty list when the user has no
        // rows.
        return queryDownloadInfos(SqlUtils.buildWhereClause("user_id"),
                new String[]{userId}, null, null);
    }

    /**
     * 查询下载列表
     */
    private List<BookDownloadStateInfo> queryDownloadInfos(String whereClause,
                                                          String[] whereArgs, String orderBy, String limit) {
        // Returns null if the query throws before the list exists, and the rows read so far if a
        // later row fails. Each row is refreshed from the download queue before it is added, and
        // the cursor is closed in every case.
        Cursor cursor = null;
        List<BookDownloadStateInfo> infos = null;
        try {
            cursor = getReadableDatabase().query("book_download",
                    null, whereClause, whereArgs, null, null, orderBy, limit);
            infos = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BookDownloadStateInfo info = cursorToInfo(cursor);
                refreshDownloadState(info);// 用下载队列中的状态刷新
                infos.add(info);
            }
            if (DebugSwitch.DEBUG) {
                Logger.info("BookDownloadDBControl", "getDownloadInfos() size= " + infos.size());
            }
        } catch (Exception e) {
            Logger.error("BookDownloadDBControl", "getDownloadInfos() error: " + e);
        } finally {
            closeCursor(cursor);
        }
        return infos;
    }

}
