/*
 * Maps PayBookInfo objects to rows of the book_info SQLite table through the BaseDao hooks and
 * offers lookups, updates and deletes keyed by book id and user id. fillValues and parseBookInfo
 * convert in both directions by column name and must stay in step with each other and with
 * getColumnDefinitions. saveBookInfo keeps several stored fields from an existing row, while
 * updateOrCreateBookInfos writes every column that fillValues maps. One shared instance is handed
 * out by getInstance.
 */
package com.melnetro.android.reader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.database.BaseDao;
import com.melnetro.android.database.SqlUtils;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookInfoDBControl extends BaseDao {
    /**
     * Created lazily and guarded by the synchronized getInstance.
     */
    private static BookInfoDBControl sInstance = null;

    @Override
    protected void fillValues(Object o, ContentValues values) {
        // BaseDao passes plain Objects; anything other than a PayBookInfo fails here with a
        // ClassCastException.
        fillValues((PayBookInfo) o, values);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return parseBookInfo(cursor);
    }

    public static synchronized BookInfoDBControl getInstance() {
        if (sInstance == null) {
            // This table name must match the "book_info" literal used directly in
            // updateOrCreateBookInfos.
            sInstance = new BookInfoDBControl("book_info");
        }
        return sInstance;
    }

    private BookInfoDBControl(String table) {
        super(table);
    }

    /**
     * Reads the cursor's current row by column name, so column order in the query does not matter
     * and moving the cursor is left to the caller. The two TEXT columns holding numbers are
     * parsed, and an empty or unparseable value becomes 0, e.g. a price of "abc" gives 0 while
     * "12.5" gives 12.5.
     */
    protected PayBookInfo parseBookInfo(Cursor cursor) {
        if (cursor == null)
            return null;
        PayBookInfo bookInfo = new PayBookInfo();
        bookInfo.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        bookInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        bookInfo.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("delete_flag")));
        bookInfo.setBookIntro(cursor.getString(cursor.getColumnIndex("book_author_name")));
        bookInfo.setBookSource(cursor.getInt(cursor.getColumnIndex("book_source")));
        bookInfo.setBookTopClass(cursor.getInt(cursor.getColumnIndex("book_top_lass")));
        bookInfo.setBookLanguage(cursor.getString(cursor.getColumnIndex("book_word_count")));
        bookInfo.setCatalogUpdateTime(cursor.getLong(cursor.getColumnIndex("catalog_update_time")));
        bookInfo.setBookCover(cursor.getString(cursor.getColumnIndex("book_cover_img_url")));
        bookInfo.setBookTag(cursor.getString(cursor.getColumnIndex("book_intro")));
        bookInfo.setDisType(cursor.getInt(cursor.getColumnIndex("discount_type")));
        bookInfo.setState(cursor.getString(cursor.getColumnIndex("book_state")));
        bookInfo.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        // A bad update time is logged with a stack trace before being stored as 0; a bad price
        // below is dropped silently.
        final String update_time = cursor.getString(cursor.getColumnIndex("book_update_time"));
        if (TextUtils.isEmpty(update_time)) {
            bookInfo.setBookUpdateTime(0L);
        } else {
            try {
                bookInfo.setBookUpdateTime(Long.valueOf(update_time));
            } catch (NumberFormatException e) {
                bookInfo.setBookUpdateTime(0L);
                e.printStackTrace();
            }
        }
        bookInfo.setPayMode(cursor.getInt(cursor.getColumnIndex("pay_mode")));
        bookInfo.setPaid(cursor.getInt(cursor.getColumnIndex("paid")));
        final String priceStr = cursor.getString(cursor.getColumnIndex("price"));
        if (TextUtils.isEmpty(priceStr)) {
            bookInfo.setPrice(0);
        } else {
            try {
                bookInfo.setPrice(Float.valueOf(priceStr));
            } catch (NumberFormatException e) {
                bookInfo.setPrice(0);
            }
        }

        bookInfo.setBookHideState(cursor.getInt(cursor.getColumnIndex("book_hide_state")));
        bookInfo.setReadHideState(cursor.getInt(cursor.getColumnIndex("read_is_open")));
        bookInfo.setShelfStatus(cursor.getInt(cursor.getColumnIndex("book_on_shelf")));
        bookInfo.setMaxChapterNum(cursor.getInt(cursor.getColumnIndex("max_chapter_num")));
        bookInfo.setNeedUpdateCatalog(cursor.getInt(cursor.getColumnIndex("need_update_catalog")));
        bookInfo.setBookAuthor(cursor.getString(cursor.getColumnIndex("external_id")));
        bookInfo.setAutoBuy(cursor.getInt(cursor.getColumnIndex("book_auto_buy")));
        bookInfo.setPubFormats(cursor.getString(cursor.getColumnIndex("pub_formats")));
        bookInfo.setPubDecryptKey(cursor.getString(cursor.getColumnIndex("pub_decrypt")));
        bookInfo.setBookSize(cursor.getLong(cursor.getColumnIndex("add_time")));
        bookInfo.setBookRank(cursor.getInt(cursor.getColumnIndex("local_max_chapter_num")));
        bookInfo.setBookRankTime(cursor.getLong(cursor.getColumnIndex("local_catalog_update_time")));
        return bookInfo;
    }

    /**
     * Price is stored as String.valueOf of the float, e.g. 12.5f becomes "12.5", which
     * parseBookInfo reads back with Float.valueOf. Each key written here needs a matching read in
     * parseBookInfo, or its value is lost on the round trip.
     */
    protected void fillValues(PayBookInfo bookInfo, ContentValues values) {
        values.put("book_id", bookInfo.getBookId());
        values.put("user_id", bookInfo.getUserId());
        values.put("delete_flag", bookInfo.getDeleteFlag());
        values.put("book_author_name", bookInfo.getBookIntro());
        values.put("book_source", bookInfo.getBookSource());
        values.put("book_top_lass", bookInfo.getBookTopClass());
        values.put("book_word_count", bookInfo.getBookLanguage());
        values.put("catalog_update_time", bookInfo.getCatalogUpdateTime());
        values.put("book_cover_img_url", bookInfo.getBookCover());
        values.put("book_intro", bookInfo.getBookTag());
        values.put("discount_type", bookInfo.getDisType());
        values.put("book_state", bookInfo.getState());
        values.put("book_name", bookInfo.getBookName());
        values.put("book_update_time", bookInfo.getBookUpdateTime());
        values.put("pay_mode", bookInfo.getPayMode());
        values.put("paid", bookInfo.getPaid());
        values.put("price", String.valueOf(bookInfo.getPrice()));
        values.put("book_hide_state", bookInfo.getBookHideState());
        values.put("read_is_open", bookInfo.getReadHideState());
        values.put("book_on_shelf", bookInfo.getShelfStatus());
        values.put("max_chapter_num", bookInfo.getMaxChapterNum());
        values.put("need_update_catalog", bookInfo.getNeedUpdateCatalog());
        values.put("external_id", bookInfo.getBookAuthor());
        values.put("book_auto_buy", bookInfo.getAutoBuy());
        values.put("pub_decrypt", bookInfo.getPubDecryptKey());
        values.put("pub_formats", bookInfo.getPubFormats());
        values.put("add_time", bookInfo.getBookSize());
        values.put("local_max_chapter_num", bookInfo.getBookRank());
        values.put("local_catalog_update_time", bookInfo.getBookRankTime());
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected String[] getColumnDefinitions() {
        // Only _id is a key; nothing makes book_id and user_id unique together, so the same pair
        // can occur in several rows. These names must match the keys used in fillValues and
        // parseBookInfo.
        return new String[]{
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",// 0
                "book_id TEXT NOT NULL", // 1
                "user_id TEXT NOT NULL", // 2
                "delete_flag INTEGER", // 3
                "book_author_name TEXT", // 4
                "book_source INTEGER",// 5
                "book_top_lass INTEGER",// 6
                "book_word_count INTEGER",// 7
                "catalog_update_time TEXT",// 8
                "book_cover_img_url TEXT",// 9
                "book_intro TEXT",// 10
                "discount_type TEXT",// 11
                "book_state INTEGER",// 12
                "book_name TEXT",// 13
                "book_update_time TEXT",// 14
                "pay_mode INTEGER",// 15
                "paid INTEGER",// 16
                "price TEXT",// 17
                "book_hide_state INTEGER",// 18
                "read_is_open INTEGER",// 19
                "book_on_shelf INTEGER",// 20
                "max_chapter_num INTEGER",// 21
                "need_update_catalog INTEGER",// 22
                "external_id TEXT",// 23
                "book_auto_buy INTEGER",// 24
                "pub_decrypt TEXT",// 25
                "pub_formats TEXT",// 26
                "add_time LONG",// 27
                "local_max_chapter_num INTEGER",// 28
                "local_catalog_update_time LONG",// 29
        };
    }

    /**
     * Returns -1 for a null book and 1 otherwise, without checking whether the insert or update
     * worked. An empty userId or bookId makes queryBookInfo return null, so such a book always
     * takes the insert path.
     */
    public int saveBookInfo(PayBookInfo book) {
        if (book == null) {
            return -1;
        }
        final String bookId = book.getBookId();
        PayBookInfo tmp = queryBookInfo(book.getUserId(), bookId);
        if (null == tmp) {
            insert(book);
        } else {
            // When a row exists, these fields are copied from it into the caller's object before
            // the update, so the incoming values for them are discarded and the caller's object
            // afterwards holds the stored ones.
            book.setPubDecryptKey(tmp.getPubDecryptKey());
            book.setBookType(tmp.getBookType());
            book.setNeedUpdateCatalog(tmp.getNeedUpdateCatalog());
            book.setBookRank(tmp.getBookRank());
            book.setBookRankTime(tmp.getBookRankTime());
            updateBookInfo(book);
        }
        return 1;
    }

    public void updatePubDecrypt(String userId, String bookId, String decryptKey) {
        StringBuilder builder = new StringBuilder();
        // The arguments are ordered bookId then userId to match the placeholders; markPaid,
        // updateBookInfo and queryBookInfo follow the same order.
        builder.append("book_id").append("=? and ").append("user_id").append("=? ");
        final String selection = builder.toString();
        final String[] selectionArgs = new String[]{bookId, userId};
        ContentValues cv = new ContentValues();
        cv.put("pub_decrypt", decryptKey);
        updateValues(cv, selection, selectionArgs);
    }

    public void markPaid(String userId, String bookId) {
        StringBuilder builder = new StringBuilder();
        builder.append("book_id").append("=? and ").append("user_id").append("=? ");
        final String selection = builder.toString();
        final String[] selectionArgs = new String[]{bookId, userId};
        ContentValues cv = new ContentValues();
        // Only the paid column changes, on every row matching the pair.
        cv.put("paid", 1);
        updateValues(cv, selection, selectionArgs);
    }

    // 查询用户的所有我的书
    public Map<String, PayBookInfo> queryByUserId(String userId) {
        // Returns null both for an empty userId and when the user has no rows, so callers must
        // check for null rather than an empty map.
        Map<String, PayBookInfo> infoMap = null;
        if (!TextUtils.isEmpty(userId)) {
            final String selection = "user_id = ? ";
            final String[] selectArgs = new String[]{userId};
            infoMap = queryBookMap(selection, selectArgs, null, null);
        }
        return infoMap;
    }

    public Map<String, PayBookInfo> queryBookMap(final String selection, final String[] selectArgs, final String groupBy, final String orderBy) {
        List<PayBookInfo> bookInfos = queryList(null, selection, selectArgs, null, null, groupBy, orderBy);
        Map<String, PayBookInfo> infoMap = null;
        // Keyed by book id, so if several rows share a book id the one read last replaces the
        // others.
        if (null != bookInfos && !bookInfos.isEmpty()) {
            infoMap = new HashMap<String, PayBookInfo>();
            for (PayBookInfo bi : bookInfos) {
                infoMap.put(bi.getBookId(), bi);
            }
        }
        return infoMap;
    }

    // 添加我的书

    public boolean updateOrCreateBookInfos(String userId, List<PayBookInfo> bookInfos) {
        // Returns true only when at least one row was updated or inserted; an empty userId or list
        // returns false at once.
        int updateNum = 0;
        int insertNum = 0;
        if (TextUtils.isEmpty(userId) || bookInfos == null || bookInfos.isEmpty()) {
            return updateNum + insertNum > 0;
        }
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            beginTransaction(db);
            final String where = "user_id = ? and book_id = ? ";
            // One argument array and one ContentValues serve every book; the user id stays in slot
            // 0 and slot 1 is rewritten for each book.
            final String[] where_args = new String[2];
            where_args[0] = userId;
            ContentValues values = new ContentValues();
            for (PayBookInfo book : bookInfos) {
                // Books without an id are skipped and counted in neither total.
                if (!TextUtils.isEmpty(book.getBookId())) {
                    // Cleared so nothing from the previous book carries into this one.
                    values.clear();
                    fillValues(book, values);
                    where_args[1] = book.getBookId();
                    // Update first and insert only when no row matched, e.g. three books where one
                    // updates a row, one is inserted and one has no id give updateNum 1 and
                    // insertNum 1, so true. The where clause uses the userId argument, while the
                    // user_id written comes from each book's own getUserId.
                    int update = db.update("book_info", values, where, where_args);
                    if (update == 0) {
                        long insert = db.insert("book_info", null, values);
                        if (insert != -1) {
                            ++insertNum;
                        }
                    } else {
                        updateNum += update;
                    }
                }
            }
            // Reached only when no exception was thrown; otherwise the transaction is not marked
            // successful and both counts are reset, so the method returns false.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("BookInfoDBControl", "updateOrCreateBookInfo: " + "error: " + e);
            updateNum = 0;
            insertNum = 0;
        } finally {
            endTransaction(db);
        }
        if (DebugSwitch.DEBUG) {
            Logger.debug("BookInfoDBControl", "updateOrCreateBookInfo: " + "need update size= " + bookInfos.size() + ", insertNum = " + insertNum + ", updateNum= " + updateNum);
        }
        return updateNum + insertNum > 0;
    }

    /**
     * A null object is ignored; every column from fillValues is written to the rows matching the
     * object's own book id and user id.
     */
    public void updateBookInfo(PayBookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("book_id").append("=? and ").append("user_id").append("=? ");
        final String selection = builder.toString();
        updateObject(bookInfo, selection, new String[]{bookInfo.getBookId(), bookInfo.getUserId()});
    }

    // 通过bookId, userId查询书籍信息
    public PayBookInfo queryBookInfo(String userId, String bookId) {
        // Without both ids no query runs. Since the pair is not unique in the schema, only the
        // first matching row is returned.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return null;
        }
        PayBookInfo bookInfo = null;
        StringBuilder builder = new StringBuilder();
        builder.append("book_id").append("=? and ").append("user_id").append("=? ");
        final String selection = builder.toString();
        List<PayBookInfo> infoList = queryList(null, selection, new String[]{bookId, userId}, null, null, null, null);
        if (infoList != null && !infoList.isEmpty()) {
            bookInfo = infoList.get(0);
        }
        return bookInfo;
    }

    // 仅返回有pub格式且book_source不为0的书籍
    public PayBookInfo queryAvailableBook(String userId, String bookId) {
        // Goes through queryBookInfo, so empty ids also give null.
        PayBookInfo book = queryBookInfo(userId, bookId);
        if (book == null || TextUtils.isEmpty(book.getPubFormats()) || book.getBookSource() == 0) {
            book = null;
        }
        return book;
    }

    // 移除指定bookId的所有书籍记录
    public boolean deleteByIds(List<String> bookIds) {
        // A null or empty list deletes nothing and returns false. The selection has no user_id
        // condition, so rows of every user with those book ids are removed, and the ids are joined
        // into the IN clause by SqlUtils.joinQuoted rather than bound as arguments.
        if (bookIds == null || bookIds.isEmpty()) {
            return false;
        }
        final String selection = "book_id in (" + SqlUtils.joinQuoted(bookIds) + ")";
        return delete(selection, null);
    }
}
