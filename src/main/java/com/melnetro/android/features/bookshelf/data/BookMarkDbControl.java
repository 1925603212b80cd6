/*
 * Stores reading bookmarks in the book_mark table through a lazily created singleton, converting
 * between BookMarkInfo objects and rows with readBookMark and putBookMark. Local saves and deletes
 * never remove rows. They upsert by book source plus book id, or stamp the row with a change_type
 * and update_time, so getBookMarksUpdatedSince can later collect every locally touched row.
 * updateSyncBookMarks2 works the other way: it hard-deletes rows, clears change flags and upserts
 * pulled rows with change_type 0. Each write method runs in one transaction, reports success as a
 * boolean derived from its row counts, and logs rather than throws on failure.
 */
package com.melnetro.android.features.bookshelf.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.database.BaseDao;
import com.melnetro.android.database.SqlUtils;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BookMarkDbControl extends BaseDao {
    /**
     * Gates only the count and timing logs; error logs in the catch blocks are written regardless.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Created on the first getInstance call, under that method's class-level lock.
     */
    private static BookMarkDbControl instance = null;

    /**
     * BaseDao's generic paths delegate to the typed helpers below, so the object passed in must be
     * a BookMarkInfo or the cast throws.
     */
    @Override
    protected void fillValues(Object object, ContentValues contentValues) {
        this.putBookMark((BookMarkInfo) object, contentValues);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return this.readBookMark(cursor);
    }
    
    protected BookMarkDbControl(String tableName) {
		super(tableName);
	}

    /**
     * Maps the cursor's current row to a new BookMarkInfo by column name, so the column order in
     * the table doesn't matter. The caller positions the cursor, and null comes back only for a
     * null cursor. folder_name and the preset columns are not read.
     */
    protected BookMarkInfo readBookMark(Cursor cursor) {
        BookMarkInfo info = null;
        if(cursor != null) {
            info = new BookMarkInfo();
            info.setSource(cursor.getInt(cursor.getColumnIndex("book_source")));
            info.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
            info.setChapterId(cursor.getString(cursor.getColumnIndex("read_chapter_id")));
            info.setOrderId(cursor.getInt(cursor.getColumnIndex("read_chapter_oid")));
            info.setChapterName(cursor.getString(cursor.getColumnIndex("read_chapter_name")));
            info.setReadPercent(cursor.getInt(cursor.getColumnIndex("read_percent")));
            info.setReadOffset(cursor.getLong(cursor.getColumnIndex("read_offset")));
            info.setOffsetType(cursor.getInt(cursor.getColumnIndex("read_offset_type")));
            info.setFormat(cursor.getString(cursor.getColumnIndex("read_book_format")));
            info.setReadTime(cursor.getLong(cursor.getColumnIndex("read_time")));
            info.setMaxChapter(cursor.getInt(cursor.getColumnIndex("chapter_num")));
            info.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
            info.setCoverUrl(cursor.getString(cursor.getColumnIndex("book_cover_url")));
            info.setTopClass(cursor.getInt(cursor.getColumnIndex("book_top_class")));
            info.setChangeType(cursor.getInt(cursor.getColumnIndex("change_type")));
            info.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        }

        return info;
    }

    /**
     * Fills every written column except change_type and update_time, which each caller sets to
     * suit its operation. Name, cover URL and format are written only when non-empty, so saving an
     * entry with an empty cover URL leaves the stored URL in place on update.
     */
    protected void putBookMark(BookMarkInfo info, ContentValues values) {
        values.put("book_source", Integer.valueOf(info.getSource()));
        values.put("book_id", info.getBookId());
        values.put("read_chapter_id", info.getChapterId());
        values.put("read_chapter_oid", Integer.valueOf(info.getOrderId()));
        values.put("read_chapter_name", info.getChapterName());
        values.put("read_percent", Integer.valueOf(info.getReadPercent()));
        values.put("read_offset", Long.valueOf(info.getReadOffset()));
        values.put("read_offset_type", Integer.valueOf(info.getOffsetType()));
        values.put("read_time", Long.valueOf(info.getReadTime()));
        values.put("chapter_num", Integer.valueOf(info.getMaxChapter()));
        if(!TextUtils.isEmpty(info.getBookName())) {
            values.put("book_name", info.getBookName());
        }

        if(!TextUtils.isEmpty(info.getCoverUrl())) {
            values.put("book_cover_url", info.getCoverUrl());
        }

        if(!TextUtils.isEmpty(info.getFormat())) {
            values.put("read_book_format", info.getFormat());
        }

        values.put("book_top_class", Integer.valueOf(info.getTopClass()));
    }
    
    public void onCreate(SQLiteDatabase db) {
        this.createTable(db);
    }

	@Override
	protected String[] getColumnDefinitions() {
        // _id is the only key; nothing here makes (book_source, book_id) unique, so one row per
        // key depends on the update-before-insert pattern in the save methods.
        return new String[]{"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT", "book_source INTEGER", "book_id TEXT", "folder_name TEXT", "read_chapter_id TEXT", "read_chapter_oid INTEGER", "read_chapter_name TEXT", "read_percent INTEGER", "read_offset LONG", "read_offset_type INTEGER", "read_time LONG", "read_book_format TEXT", "chapter_num INTEGER", "book_name TEXT", "book_top_class INTEGER", "book_cover_url TEXT", "change_type INTEGER", "update_time LONG", "preset_1 TEXT", "preset_2 TEXT", "preset_3 TEXT"};
	}
	
    /**
     * Lazily builds the single instance bound to book_mark; synchronized so two threads can't each
     * create one.
     */
    public static synchronized BookMarkDbControl getInstance() {
        if(BookMarkDbControl.instance == null) {
            BookMarkDbControl.instance = new BookMarkDbControl("book_mark");
        }

        return BookMarkDbControl.instance;
    }

    /**
     * Stored timestamps are whole seconds, unlike the millisecond values used only for timing logs
     * in updateSyncBookMarks2.
     */
    private long getTime() {
        return CommonUtils.currentTimeSeconds();
    }

    /**
     * The code passed is 1 for a local insert, 2 for a local update, 3 for a delete mark and 0 for
     * rows written by sync.
     */
    private void putChangeInfo(ContentValues values, int changeType) {
        values.put("update_time", Long.valueOf(this.getTime()));
        values.put("change_type", Integer.valueOf(changeType));
    }

    private boolean isValid(BookMarkInfo info) {
        // A bookmark needs a source other than -1 and a non-empty book id, because those two
        // values form the key that the save and delete methods match on.
        boolean valid = info == null || info.getSource() == -1 || TextUtils.isEmpty(info.getBookId())?false:true;
        if(DEBUG && !valid) {
            Logger.error("BookMarkDBControl", info == null?"null":info.toString());
        }

        return valid;
    }

    /**
     * Upserts each valid bookmark, keyed by source and book id, inside one transaction and returns
     * true if any row was updated or inserted. Invalid entries are skipped silently, and null or
     * empty input returns false without opening the database.
     */
    public boolean saveBookMarks2(List<BookMarkInfo> bookMarkList, boolean asSystemBatch) {
        boolean result;
        if(bookMarkList != null && !bookMarkList.isEmpty()) {
            long InsertNum = 0;
            int UpdateNum = 0;
            ContentValues values = new ContentValues();
            String[] params = new String[2];
            String WhereClause = SqlUtils.buildWhereClause("book_source", "book_id");
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                this.beginTransaction(db);
                for(BookMarkInfo info : bookMarkList) {
                	if (isValid(info)) {
	                    params[0] = String.valueOf(info.getSource());
	                    params[1] = info.getBookId();
	                    // The reuse of values needs this clear: putBookMark skips blank name,
	                    // cover and format, so without it one entry's cover URL would be written
	                    // into the next entry's row.
	                    values.clear();
	                    this.putBookMark(info, values);
	                    // A system batch stamps the current second. Otherwise the entry's own
	                    // update_time is kept, e.g. an entry carrying 1700 keeps 1700. Both paths
	                    // first mark the row as updated (2).
	                    if (asSystemBatch) {
	                    	this.putChangeInfo(values, 2);
	                    } else {
	                    	values.put("update_time", Long.valueOf(info.getUpdateTime()));
	                        values.put("change_type", Integer.valueOf(2));
	                    }
	                    int updateNum = db.update("book_mark", values, WhereClause, params);
	                    // When no row matched the key, the same values are inserted with
	                    // change_type switched to 1; insert returns -1 on failure, and that is not
	                    // counted.
	                    if(updateNum == 0) {
	                        values.put("change_type", Integer.valueOf(1));
	                        long insertValue = db.insert("book_mark", null, values);
	                        if(insertValue >= 0) {
	                        	InsertNum += 1;
	                    	}
	                    } else {
	                        // update reports every matching row, so duplicate rows for one key add
	                        // more than one.
	                        UpdateNum += updateNum;
	                    }
                	}
                }

                db.setTransactionSuccessful();
            } catch(Exception e) {
                Logger.error("BookMarkDBControl", "saveBookMarks() error: " + e);
                UpdateNum = 0;
                InsertNum = 0;
            } finally {
                this.endTransaction(db);
            }
            
            if(DEBUG) {
                Logger.info("BookMarkDBControl", "saveBookMarks() updateNum=" + UpdateNum + ",insertNum=" + InsertNum);
            }

            result = (UpdateNum + InsertNum) > 0 ? true : false;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Single-entry form of the upsert, which always stamps the current second.
     */
    public boolean saveBookMark2(BookMarkInfo bookMark) {
        boolean result;
        if(this.isValid(bookMark)) {
            int UpdateNum = 0;
            long InsertNum = 0;
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                this.beginTransaction(db);
                ContentValues values = new ContentValues();
                this.putBookMark(bookMark, values);
                this.putChangeInfo(values, 2);
                UpdateNum = db.update("book_mark", values, SqlUtils.buildWhereClause("book_source", "book_id"), new String[] {String.valueOf(bookMark.getSource()), bookMark.getBookId() });
                if(UpdateNum == 0) {
                    values.put("change_type", Integer.valueOf(1));
                    // insert returns the new row id or -1, so InsertNum holds that id rather than
                    // a count: a new row with id 7 gives 7 and the method returns true, while a
                    // failed insert gives -1 and false.
                    InsertNum = InsertNum + db.insert("book_mark", null, values);
                }

                db.setTransactionSuccessful();
            } catch(Exception e) {
                Logger.error("BookMarkDBControl", "saveBookMark() error: " + e);
            } finally {
                this.endTransaction(db);
            }

            if(DEBUG) {
                Logger.info("BookMarkDBControl", "saveBookMark() updateNum=" + UpdateNum + ",insertNum=" + InsertNum);
            }

            result = (UpdateNum + InsertNum) > 0 ? true : false;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Marks bookmarks deleted instead of removing them. Only change_type 3 and update_time are
     * written, so the row stays and getBookMarksUpdatedSince can still find the deletion. Returns
     * true if any row matched; entries with no stored row add nothing.
     */
    public boolean deleteBookMarks2(List<BookMarkInfo> bookMarkList) {
        boolean result;
        if(bookMarkList != null && !bookMarkList.isEmpty()) {
            ContentValues values = new ContentValues();
            String[] params = new String[2];
            String WhereClause = SqlUtils.buildWhereClause("book_source", "book_id");
            SQLiteDatabase db = null;
            int UpdateNum = 0;
            try {
                db = this.getWritableDatabase();
                this.beginTransaction(db);
                for(BookMarkInfo info : bookMarkList) {
                	if (isValid(info)) {
	                    params[0] = String.valueOf(info.getSource());
	                    params[1] = info.getBookId();
	                    values.clear();
	                    this.putChangeInfo(values, 3);
	                    UpdateNum += db.update("book_mark", values, WhereClause, params);
                	}
                }
                db.setTransactionSuccessful();
            } catch(Exception e) {
                Logger.error("BookMarkDBControl", "deleteBookMarks() error: " + e);
                UpdateNum = 0;
            } finally {
                this.endTransaction(db);
            }
            
            if(DEBUG) {
                Logger.info("BookMarkDBControl", "deleteBookMarks() updateNum=" + UpdateNum);
            }

            result = UpdateNum > 0 ? true : false;
        } else {
            result = false;
        }

        return result;
    }

    public List<BookMarkInfo> getAllBookMarks() {
        return this.getBookMarksWithLimit(null);
    }

    /**
     * Lists bookmarks not marked deleted, most recently read first; a null limit means no cap, and
     * a string such as "20" caps the list at 20 rows.
     */
    public List<BookMarkInfo> getBookMarksWithLimit(String limit) {
        return this.queryBookMarks("change_type != ? ", new String[] {String.valueOf(3) }, "read_time DESC", limit);
    }

    // Filters on top class 502; the argument is used as the row limit.
    public List<BookMarkInfo> getTopClassBookMarks(int topClass) {
        return this.queryBookMarks("change_type != ? and book_top_class = ? ", new String[] {String.valueOf(3), String.valueOf(502) }, "read_time DESC", String.valueOf(topClass));
    }

    /**
     * Unlike getAllBookMarks this applies no filter and no ordering, so rows marked deleted
     * (change_type 3) are included.
     */
    public List<BookMarkInfo> queryAllBookMarks() {
        return this.queryBookMarks(null, null, null, null);
    }

    /**
     * Returns null if the query itself throws and an empty list when nothing matches. If reading a
     * row throws mid-loop, it returns the rows read so far. The cursor is closed in every case.
     */
    public List<BookMarkInfo> queryBookMarks(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<BookMarkInfo> BookMarkList = null;
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query("book_mark", null, selection, selectionArgs, null, null, orderBy, limit);
            BookMarkList = new ArrayList<>();
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                BookMarkList.add(this.readBookMark(cursor));
                cursor.moveToNext();
            }

            if(DEBUG) {
                Logger.info("BookMarkDBControl", "getBookMarkList() size= " + BookMarkList.size());
            }
        } catch(Exception e) {
            Logger.error("BookMarkDBControl", "getBookMarkList() error: " + e);
        } finally {
            this.closeCursor(cursor);
        }

        return BookMarkList;
    }

    /**
     * Selects rows inserted, updated or delete-marked locally and not yet reset by sync
     * (change_type not 0) with update_time after the given value. That value must be in the same
     * seconds unit putChangeInfo stores; passing 0 returns all such rows.
     */
    public List<BookMarkInfo> getBookMarksUpdatedSince(long time) {
        return this.queryBookMarks("change_type != 0 and update_time > " + time, null, null, null);
    }

    /**
     * Applies a sync result in one transaction, in this order: hard-delete deleteIds, reset
     * change_type to 0 for modifyIds, then upsert pullBookMarks. Returns at once if all three
     * lists are null or empty.
     */
    public void updateSyncBookMarks2(List<BookMarkInfo> pullBookMarks, List<String> modifyIds, List<String> deleteIds) {
        if((pullBookMarks == null || pullBookMarks.isEmpty()) && (modifyIds == null || modifyIds.isEmpty()) && (deleteIds == null || deleteIds.isEmpty())) {
            return;
        }

        long SysStartTime = System.currentTimeMillis();
        int deleteNum = 0;
        int updateNum = 0;
        int InsertNum = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            this.beginTransaction(db);
            if(deleteIds != null && !deleteIds.isEmpty()) {
                long start = System.currentTimeMillis();
                // Rows are matched by book_id only, so this delete, and the reset below, touch
                // that id under every book source.
                deleteNum = db.delete("book_mark", "book_id in ( " + SqlUtils.joinQuoted(deleteIds) + " ) ", null);
                if(DEBUG) {
                    Logger.error("BookMarkDBControl", "1, deleteNum=" + deleteNum + ", use time=" + (System.currentTimeMillis() - start));
                }
            }

            if(modifyIds != null && !modifyIds.isEmpty()) {
                long start = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("change_type", Integer.valueOf(0));
                // Only change_type is written; update_time and the rest of each row keep their
                // values.
                updateNum = db.update("book_mark", values, "book_id in ( " + SqlUtils.joinQuoted(modifyIds) + " ) ", null);
                if(DEBUG) {
                    Logger.error("BookMarkDBControl", "2, updateNum=" + updateNum + ", use time=" + (System.currentTimeMillis() - start));
                }
            }

            if(pullBookMarks != null && !pullBookMarks.isEmpty()) {
                long start = System.currentTimeMillis();
                int saveUpdateNum = 0;
                int saveInsertNum = 0;
                String[] params = new String[1];
                ContentValues values = new ContentValues();
                for(Object info : pullBookMarks) {
                	// Pulled entries that already carry change_type 3 are skipped rather than
                	// written.
                	if (isValid((BookMarkInfo) info) && ((BookMarkInfo) info).getChangeType() != 3) {
	                    values.clear();
	                    this.putBookMark((BookMarkInfo) info, values);
	                    params[0] = ((BookMarkInfo) info).getBookId();
	                    // Pulled rows are stored with change_type 0 and the current second, so
	                    // getBookMarksUpdatedSince leaves them out until they are edited locally
	                    // again.
	                    this.putChangeInfo(values, 0);
	                    // This upsert matches on book_id alone, unlike the local save methods,
	                    // which also match book_source.
	                    int transactionRow = db.update("book_mark", values, "book_id = ? ", params);
	                    if(transactionRow == 0) {
	                        // An insert here keeps change_type 0, unlike the local save path,
	                        // which switches it to 1; a failed insert is logged and not counted.
	                        long transactionId = db.insert("book_mark", null, values);
	                        if(transactionId == -1) {
	                            Logger.error("BookMarkDBControl", "insert Error: " + info.toString());
	                        } else {
	                        	saveInsertNum += 1;
	                        }
	                    } else {
	                        saveUpdateNum += transactionRow;
	                    }
                	}
                }

                updateNum += saveUpdateNum;
                InsertNum += saveInsertNum;
                if(DEBUG) {
                    Logger.error("BookMarkDBControl", "3, saveUpdateNum=" + saveUpdateNum + ", saveInsertNum= " + saveInsertNum + ", use time=" + (System.currentTimeMillis() - start));
                }
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            Logger.error("BookMarkDBControl", "deleteBookMarks() error: " + e);
        } finally {
            this.endTransaction(db);
        }

        if(DEBUG) {
            long useTime = System.currentTimeMillis() - SysStartTime;
            Logger.info("BookMarkDBControl", "updateSyncBookMarks() pullSize = " + (pullBookMarks == null ? 0 : pullBookMarks.size()) + ", modifySize= " + (modifyIds == null ? 0 : modifyIds.size()) + ", deleteSize=" + (deleteIds == null ? 0 : deleteIds.size()));
            Logger.info("BookMarkDBControl", "updateSyncBookMarks() use time = " + useTime + ", deleteNum= " + deleteNum + ", updateNum=" + updateNum + ", insertNum=" + InsertNum);
        }
    }
}
