/*
 * SQLite access for cached feed items, one FeedDao and one table per feed type, with each row
 * holding the item id, type, read flag and the item's JSON. getInstance creates each DAO lazily
 * and keeps it; writes go through itemToRecord, which serialises a FeedItem, and reads go through
 * recordToItem, which parses it back. append2 and getAll both cap a table at 50 rows, and
 * markHasRead uses the has_read column to set an item's dirty flag, which itemToRecord and
 * recordToItem also map to and from that column.
 */
package com.melnetro.android.features.discovery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.database.BaseDao;
import com.melnetro.android.features.discovery.FeedTypes;
import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.utils.CollectionUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.JsonUtils;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class FeedDao extends BaseDao {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * One shared DAO per feed type; the concurrent map lets getInstance read without locking.
     */
    private static Map<Integer, FeedDao> instances = new ConcurrentHashMap<Integer, FeedDao>();

    /**
     * Double-checked creation: the second lookup inside the lock stops two threads from each
     * creating and storing a DAO for the same type.
     */
    public static FeedDao getInstance(int type) {
        FeedDao instance = instances.get(type);
        if (instance == null) {
            synchronized(FeedDao.class) {
                instance = instances.get(type);
                if (instance == null) {
                    instance = new FeedDao(getTableName(type));
                    instances.put(type, instance);
                }
            }
        }

        return instance;
    }

    /**
     * Type 1 keeps the plain "feed_item" name; other types get a prefix from FeedTypes, e.g. type
     * 2 gives "subscribe_feed_item", and an unnamed type gives just "_feed_item".
     */
    private static String getTableName(int type) {
        if (type == 1) {
            return "feed_item";
        } else {
            return FeedTypes.getTypeName(type) + "_feed_item";
        }
    }

    private FeedDao(String tableName) {
        super(tableName);
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * The table is created during upgrade from a database version where it did not exist yet:
     * below 12 for the suggestion table, below 13 for the subscription table; other tables are
     * left untouched.
     */
    public void onUpgrade(SQLiteDatabase db, int i, int n) {
        if (TextUtils.equals(tableName, "feed_item")) {
            if (i < 12) {
                createTable(db);
            }
        } else if (TextUtils.equals(tableName, getTableName(2))) {
            if (i < 13) {
                createTable(db);
            }
        }
    }

    @Override
    protected String[] getColumnDefinitions() {
        return new String[]{
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
                "item_id TEXT NOT NULL",
                "item_type INTEGER NOT NULL",
                "has_read INTEGER",
                "data TEXT",
        };
    }

    // 持久层对象
    static class FeedRecord {
        String itemId;
        int itemType;
        int hasRead;
        String data;

        FeedRecord(String itemId) {
            this.itemId = itemId;
        }
    }

    /**
     * Reads columns by name, so it works for any projection that includes all four columns; a null
     * cursor yields null.
     */
    protected FeedRecord cursorToRecord(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        FeedRecord m = new FeedRecord(cursor.getString(cursor.getColumnIndex("item_id")));
        m.itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        m.hasRead = cursor.getInt(cursor.getColumnIndex("has_read"));
        m.data = cursor.getString(cursor.getColumnIndex("data"));
        return m;
    }

    protected void putValues(FeedRecord m, ContentValues values) {
        if (m != null) {
            values.put("item_id", m.itemId);
            values.put("item_type", m.itemType);
            values.put("has_read", m.hasRead);
            values.put("data", m.data);
        }
    }

    @Override
    protected void fillValues(Object record, ContentValues values) {
        FeedRecord feed = (FeedRecord) record;
        putValues(feed, values);
    }

    @Override
    protected Object readRow(Cursor c) {
        return cursorToRecord(c);
    }

    /**
     * Reads has_read from the first matching row, and only the value 1 counts as read; an empty
     * id, no row or a query exception all return false.
     */
    public boolean isRead(String articleId) {
        boolean result = false;
        if (TextUtils.isEmpty(articleId)) {
            return result;
        }

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(tableName, new String[] {"has_read"},
                    "item_id = ? ", new String[]{articleId}, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0) == 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns false for a null item and true without writing if the row is already read; otherwise
     * the result is whether the update succeeded. On success item.dirty is set, which is how read
     * state reaches the in-memory item.
     */
    public boolean markHasRead(FeedItem item) {
        boolean ret = true;
        if (item == null) {
            ret = false;
        } else if (isRead(item.articleId)){
            ret = true;
        } else {
            ContentValues values = new ContentValues();
            values.put("has_read", 1);
            ret = updateValues(values,"item_id = ? ", new String[]{item.articleId});
        }

        if (ret) {
            item.dirty = true;
        }

        if (DEBUG)
            Logger.debug("FeedDBControl",
                    "FeedDBControl.markHasRead: id = " + (item != null ? item.articleId : "") + ", ok = " + ret);
        return ret;
    }

    /**
     * Fills the table up to 50 rows: with 45 stored, insertCount is 5, so at most the first 5
     * convertible items are inserted and the rest dropped; with 50 or more stored it returns
     * false; empty input returns true.
     */
    public boolean append2(List<FeedItem> data) {
        boolean ret = true;
        if (!CollectionUtils.isEmpty(data)) {
            int insertCount = 50 - count();
            if (insertCount <= 0) {
                ret = false;
                if (DEBUG)
                    Logger.debug("FeedDBControl", "FeedDBControl.append: failed, more than limit.");
            } else {
                List<FeedRecord> list = new ArrayList<FeedRecord>();
                FeedRecord record;
                for (FeedItem dataItem : data) {
                    record = itemToRecord(dataItem);
                    // Items that fail itemToRecord are skipped and do not use up the remaining
                    // room.
                    if (record == null) {
                        continue;
                    }

                    list.add(record);
                    if (list.size() >= insertCount) {
                        break;
                    }
                }

                // If no item could be converted there is nothing to insert, and that still counts
                // as success.
                ret = CollectionUtils.isEmpty(list) || insertAll(list);
                if (DEBUG)
                    Logger.debug("FeedDBControl", "FeedDBControl.append: success, currentCount = " + count());
            }
        }

        return ret;
    }

    /**
     * Counts rows by querying the whole table; any exception is logged and gives 0.
     */
    public int count() {
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = getReadableDatabase().query(tableName, null,
                    null, null, null, null, null, null);
            if(cursor != null) {
                ret = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            CommonUtils.closeCursor(cursor);
        }

        return ret;
    }

    /**
     * A null where clause deletes every row in this type's table.
     */
    public boolean clearDb() {
        boolean ret = delete(null, null);
        if (DEBUG) {
            Logger.debug("FeedDBControl", "FeedDBControl.clearDb: ok = " + ret);
        }

        return ret;
    }

    public List<FeedItem> getAll() {
        List<FeedItem> result = null;
        // Oldest rows first by _id, limited to 50 to match the cap kept by append2; returns null
        // rather than an empty list when nothing is stored.
        List<FeedRecord> cache = queryList(null, null, null, null, null, "_id ASC", String.valueOf(50));
        if (!CollectionUtils.isEmpty(cache)) {
            result = new ArrayList<FeedItem>();
            for (FeedRecord item : cache) {
                FeedItem feedItem = recordToItem(item);
                if (feedItem != null) {
                    result.add(feedItem);
                }
            }
        }
        if (DEBUG)
            Logger.debug("FeedDBControl", "FeedDBControl.getAllData: result = " + result);

        return result;
    }

    public void deleteById(String articleId) {
        if (!TextUtils.isEmpty(articleId)) {
            delete("item_id = ? ", new String[]{articleId});
        }
    }

    /**
     * Returns null for null or invalid items and for items whose JSON is empty; item.dirty is
     * stored as has_read 1.
     */
    public static FeedRecord itemToRecord(FeedItem item) {
        FeedRecord record = null;
        if (item != null && item.isValid() ) {
            JSONObject data = item.toJson();
            if (!JsonUtils.isJsonObjectEmpty(data)) {
                record = new FeedRecord(item.articleId);
                record.itemType = item.articleType;
                record.hasRead = item.dirty ? 1 : 0;
                record.data = data.toString();
            }
        }
        return record;
    }

    /**
     * Only rows whose item type is 1 are parsed, as ArticleItem, so rows of any other type come
     * back null and getAll leaves them out; has_read 1 becomes dirty.
     */
    public static FeedItem recordToItem(FeedRecord record) {
        FeedItem result = null;
        if (record != null && !TextUtils.isEmpty(record.data)) {
            if (FeedUtils.isSuggestType(record.itemType)) {
                ArticleItem item = ArticleItem.parse(JsonUtils.parseJson(record.data));
                if (item != null && item.isValid()) {
                    item.dirty = record.hasRead == 1;
                    result = item;
                }
            }
        }

        return result;

    }

}
