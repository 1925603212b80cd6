/*
 * Keeps one SQLiteOpenHelper per database file, in a lazily created singleton. A caller passes a
 * user id; an empty id is resolved to the current account, turned into a file name, and looked up
 * in a map of helpers. A missing helper is created and cached while holding the manager's lock.
 * Creating a helper opens the database at once, so table creation or upgrade runs at that point.
 * Each call returns a writable database from the chosen helper.
 */
package com.melnetro.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

/**
 * 用于管理数据库的操作对象
 *
 */
public class DatabaseManager {
   private static final boolean DEBUG = DebugSwitch.DEBUG;
   private static DatabaseManager instance = null;

   private DatabaseOpenHelper defaultHelper;
   /**
    * Keyed by database file name. It is read and written only inside synchronized(this) in
    * getHelper.
    */
   private HashMap<String, DatabaseOpenHelper> helperMap;

   /**
    * Synchronized, so concurrent first calls cannot create two managers with separate helper maps.
    */
   public static synchronized DatabaseManager getInstance() {
      if (instance == null) {
         instance = new DatabaseManager();
      }
      return instance;
   }

   private DatabaseManager() {
      helperMap = new HashMap<String, DatabaseOpenHelper>();
      Context context = MelneTroApplication.getAppContext();
      defaultHelper = new DatabaseOpenHelper(context,
              "melnetro.db", null, DbConfig.DB_VERSION);
   }

   /**
    * 获得数据库对象
    *
    * @return 返回用于生成数据库操作对象
    */
   public SQLiteDatabase getDatabase(String userId) {
      // The result can be null only if no helper is found; otherwise it is always a writable
      // handle, even for read-only callers.
      DatabaseOpenHelper helper = getHelper(userId);
      SQLiteDatabase database = null;
      if (helper != null) {
         // 获得可写的数据库
         database = helper.getWritableDatabase();
      }
      return database;
   }

   private DatabaseOpenHelper getHelper(String userId) {
      if (TextUtils.isEmpty(userId)) {
         userId = AccountUtils.getUserId();
      }
      String databaseName = getDatabaseName(userId);

      if (DEBUG) {
         Logger.debug("DBManager", "DBManager#getDatabaseOpenHelper(), Database name = " + databaseName + ", " + " userId = " + userId);
      }
      DatabaseOpenHelper helper = null;
      if (!TextUtils.isEmpty(databaseName)) {
         // The account id is read before the lock: AccountManager holds its own lock while it
         // writes to the database.
         synchronized (this) {
            helper = helperMap.get(databaseName);
            if (helper == null) {
               helper = createHelper(databaseName);
               if (helper != null) {
                  helperMap.put(databaseName, helper);
               }
            }
         }
      } else {
         helper = defaultHelper;
      }
      return helper;
   }
   
   /**
    * This runs under the manager's lock, so other threads wait while the new file is opened and
    * its tables are created.
    */
   private DatabaseOpenHelper createHelper(String databaseName) {
      Context context = MelneTroApplication.getAppContext();
      DatabaseOpenHelper helper = new DatabaseOpenHelper(context, databaseName, null, DbConfig.DB_VERSION);
      
      // 提前创建数据库
      helper.getWritableDatabase();
      
      return helper;
   }

   /**
    * Never returns an empty string: a signed-out state maps to "melnetro.db".
    */
   private String getDatabaseName(String userId) {
      String databaseName = "";

      if (TextUtils.isEmpty(userId)) {
         // 当前未登录
         databaseName = "melnetro.db";
      } else {
         // For example, userId "123" gives "melnetro_uid_123.db". The id goes into the file name
         // as is.
         databaseName = String.format("melnetro_uid_%s.db",
                 userId);
      }
      return databaseName;
   }

}
