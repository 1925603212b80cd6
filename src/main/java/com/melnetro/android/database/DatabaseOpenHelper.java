/*
 * Opens or creates each of the app's database files at DbConfig.DB_VERSION, so every per-user file
 * gets the same schema. On first creation it hands table creation to each feature's singleton, in
 * a fixed order, on the same database. On a version change it passes the old and new versions to
 * the message store and to both FeedDao instances.
 */
package com.melnetro.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.features.bookdownload.BookDownloadDBControl;
import com.melnetro.android.features.bookshelf.data.BookMarkDbControl;
import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.msgcenter.MessageDbHelper;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.utils.Logger;

/**
 * Database 打开/创建帮助类
 *
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	
	private static final boolean DEBUG = DebugSwitch.DEBUG;
	
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
    	super(context, name, factory, version);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (DEBUG) {
			Logger.info("DBManager", "DBOpenHelper.onOpen(),    database path = " + db.getPath());
		}
    }

    /**
     * 进行表的创建
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	if (DEBUG) {
			Logger.info("DBManager", "DBOpenHelper.onCreate(),  database path = " + db.getPath());
		}
        // Each feature builds its own tables on the db passed in here, and all of this happens
        // inside the helper's create step.
        BookInfoDBControl.getInstance().onCreate(db);
        BookMarkDbControl.getInstance().onCreate(db);
        BookDownloadDBControl.getInstance().onCreate(db);
        MessageDbHelper.getInstance().onCreate(db);
        // FeedDao is called twice, with the keys 1 and 2.
        FeedDao.getInstance(1).onCreate(db);
        FeedDao.getInstance(2).onCreate(db);
    }

    /**
     * 数据库升级, 在每一个单独的升级处处理自己的表
     */
    @SuppressWarnings("unused")
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if (DEBUG) {
			Logger.info("DBManager", "DBOpenHelper.onUpgrade(), DB new version= " + newVersion + ",  DB old version=" + oldVersion + ", " + " database path = " + db.getPath());
		}
    	// 逐个版本的升级处理
    	for (int i = oldVersion; i < newVersion; i++) {
		}
    	
    	// Only these three receive upgrade calls; the other features' tables are not touched here.
    	MessageDbHelper.getInstance().onUpgrade(db, oldVersion, newVersion);
        
        FeedDao.getInstance(1).onUpgrade(db, oldVersion, newVersion);
        FeedDao.getInstance(2).onUpgrade(db, oldVersion, newVersion);
    }
}
