/*
 * Checks, under Robolectric, that DatabaseManager opens one SQLite file per user. The file for
 * user 4242 is named after that id, carries DbConfig's schema version, holds the table of each DAO
 * singleton (FeedDao twice, for instances 1 and 2), and is handed back again on a second request.
 */
package com.melnetro.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnetro.android.features.bookdownload.BookDownloadDBControl;
import com.melnetro.android.features.bookshelf.data.BookMarkDbControl;
import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.msgcenter.MessageDbHelper;
import com.melnetro.android.reader.db.BookInfoDBControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Each user gets a database file of its own, holding every table the DAOs define.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void userDatabaseHasEveryTable() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("4242");

        assertEquals("melnetro_uid_4242.db", new File(db.getPath()).getName());
        assertEquals(DbConfig.DB_VERSION, db.getVersion());
        Set<String> tables = new HashSet<>();
        // sqlite_master also lists indexes, views and triggers; the type filter keeps tables only,
        // and the check below tests containment, so extra tables do not fail it.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        String[] expected = {
                BookInfoDBControl.getInstance().tableName, BookMarkDbControl.getInstance().tableName,
                BookDownloadDBControl.getInstance().tableName, MessageDbHelper.getInstance().tableName,
                FeedDao.getInstance(1).tableName, FeedDao.getInstance(2).tableName
        };
        for (String table : expected) {
            assertTrue(table + " missing from " + tables, tables.contains(table));
        }
        // SQLiteDatabase does not override equals, so this passes only when the manager returns
        // the same open object for the same user id.
        assertEquals(db, DatabaseManager.getInstance().getDatabase("4242"));
    }
}
