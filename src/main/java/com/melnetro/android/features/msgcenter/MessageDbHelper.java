/*
 * Stores the ids of messages the user has opened in a SQLite table, so read state survives
 * reloads. Rows are built from and written to MessageRecord objects through the BaseDao hooks
 * fillValues and readRow. The shared instance comes from a LazyHolder, and MessageDbHelperCreator
 * builds it with the table name. insertIfAbsent checks with hasMessage first so that an id is
 * stored at most once through that path.
 */
package com.melnetro.android.features.msgcenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnetro.android.database.BaseDao;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.LazyHolder;

/**
 * 消息列表已读信息的 Db Helper。
 */
public class MessageDbHelper extends BaseDao {

    @Override
    protected void fillValues(Object ori, ContentValues result) {
        writeRecord((MessageRecord) ori, result);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return cursorToRecord(cursor);
    }

    /**
     * Built on first getInstance call by MessageDbHelperCreator.
     */
    private static final LazyHolder<MessageDbHelper> instanceHolder = new MessageDbHelperCreator();

    public static MessageDbHelper getInstance() {
        return instanceHolder.getOrCreate();
    }

    MessageDbHelper(String tableName) {
        super(tableName);
    }

    /**
     * Returns null for a null cursor; otherwise reads msg_id and data from the current row.
     */
    protected MessageRecord cursorToRecord(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        MessageRecord item = new MessageRecord(cursor.getInt(cursor.getColumnIndex("msg_id")));
        item.data = cursor.getString(cursor.getColumnIndex("data"));
        return item;
    }

    protected void writeRecord(MessageRecord item, ContentValues values) {
        values.put("msg_id", item.msgId);
        values.put("data", item.data);
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created before schema version 11 get the table created during the upgrade.
        if (oldVersion < 11) {
            createTable(db);
        }
    }

    @Override
    protected String[] getColumnDefinitions() {
        // Rows get an auto-increment primary key; msg_id is not unique at the schema level.
        return new String[]{
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
                "msg_id INTEGER NOT NULL",
                "data TEXT"
        };
    }

    /**
     * 是否已经读取过指定的消息。
     *
     * @param msgId 消息 id。
     * @return 如果包含，则返回 true，否则返回 false。
     */
    public boolean hasMessage(int msgId) {
        Cursor cursor = null;
        try {
            String selection = "msg_id = ? ";
            String[] selectionArgs = new String[]{String.valueOf(msgId)};

            // Any row with a matching msg_id counts as read.
            cursor = getReadableDatabase().query(tableName, null, selection, selectionArgs, null, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            // Any query failure falls through and reports the message as not read.
            e.printStackTrace();
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return false;
    }

    public boolean insertIfAbsent(int msgId) {
        // Short-circuits: an id already present returns true without inserting; otherwise the
        // result of insert is returned.
        return hasMessage(msgId) || insert(new MessageRecord(msgId));
    }

    /**
     * One stored row: the message id plus an optional data text column.
     */
    static class MessageRecord {
        int msgId;
        String data;

        MessageRecord(int msgId) {
            this.msgId = msgId;
        }
    }
}
