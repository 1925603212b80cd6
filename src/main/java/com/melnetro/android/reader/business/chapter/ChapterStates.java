/*
 * Static helpers that push chapter state changes into the cached ReaderDataSource of a book. Every
 * method except isChapterReady and removeChapters first looks up the book for the current user
 * through BookInfoDBControl. They continue only when the value BookFetchUtils.stripAfterComma
 * derives from its pubFormats is "1", and then take the data source from
 * BookCacheManager.getForUser with that format. An empty id, an unknown book, another format or a
 * null data source ends the call silently.
 */
package com.melnetro.android.reader.business.chapter;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.reader.business.catalog.BookCacheManager;
import com.melnetro.android.reader.business.catalog.ReaderDataSource;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

/**
 * Description: 章节状态工具类
 */
public class ChapterStates {

    /**
     * 获取当前阅读书籍, 章节是否准备就绪
     * @param bookId 书籍id
     * @return boolean
     */
    public static boolean isChapterReady(String bookId) {
        // Uses format "1" directly, with no database check. The chapter list is loaded first, and
        // getChapterInfo(true) runs only if it is still null or empty; the result is true only
        // when one of the two reads gives a non-empty list.
        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, "1");
        if (dataSource != null) {
            dataSource.loadChapters();
            List<ChapterItem> items = dataSource.getChapterList();
            if (items == null || items.isEmpty()) {
                dataSource.getChapterInfo(true);
                items = dataSource.getChapterList();
            }

            if (items != null && !items.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加章节数据
     * @param bookId
     * @param items
     */
    public static void addChapters(String bookId, List<String> items) {
        if (TextUtils.isEmpty(bookId) || items == null || items.isEmpty()) {
            return;
        }

        BookInfoDBControl dbControl = BookInfoDBControl.getInstance();
        PayBookInfo info = dbControl.queryAvailableBook(AccountUtils.getUserId(), bookId);
        if (info == null) {
            return;
        }

        String format = BookFetchUtils.stripAfterComma(info.getPubFormats());
        if (!"1".equals(format)) {
            return;
        }

        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, format);
        if (dataSource != null) {
            // The list is passed on as given with 2 as the second argument; no filtering or
            // deduplication happens here.
            dataSource.setChapterList(items, 2);
        }
    }


    /**
     * 重新获取当前书籍的章节信息
     * @param bookId id
     */
    public static void markChapterReady(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        BookInfoDBControl dbControl = BookInfoDBControl.getInstance();
        PayBookInfo info = dbControl.queryAvailableBook(AccountUtils.getUserId(), bookId);
        if (info == null) {
            return;
        }

        String format = BookFetchUtils.stripAfterComma(info.getPubFormats());
        if (!"1".equals(format)) {
            return;
        }

        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, format);
        if (dataSource != null) {
            // Asks the data source for chapter info with true, the same call isChapterReady makes
            // when its list is empty.
            dataSource.getChapterInfo(true);
        }
    }

    /**
     * 标记章节为下载中
     * @param bookId
     */
    public static void markChapterDownloading(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        String userId = AccountUtils.getUserId();
        BookInfoDBControl dbControl = BookInfoDBControl.getInstance();
        PayBookInfo info = dbControl.queryAvailableBook(userId, bookId);
        if (info == null) {
            return;
        }

        String format = BookFetchUtils.stripAfterComma(info.getPubFormats());
        if (!"1".equals(format)) {
            return;
        }

        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, format);
        if (dataSource != null) {
            // Passes 2 here and 1 in markChapterDownloaded; that value is the only difference
            // between the two methods.
            dataSource.onChapterChanged(2);
        }
    }

    /**
     * 标记章节为下载完毕
     * @param bookId id
     */
    public static void markChapterDownloaded(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        String userId = AccountUtils.getUserId();
        BookInfoDBControl dbControl = BookInfoDBControl.getInstance();
        PayBookInfo info = dbControl.queryAvailableBook(userId, bookId);
        if (info == null) {
            return;
        }

        String format = BookFetchUtils.stripAfterComma(info.getPubFormats());
        if (!"1".equals(format)) {
            return;
        }

        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, format);
        if (dataSource != null) {
            dataSource.onChapterChanged(1);
        }
    }

    /**
     * 当前章节取消下载
     */
    public static void cancelChapter(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        String userId = AccountUtils.getUserId();
        BookInfoDBControl dbControl = BookInfoDBControl.getInstance();
        PayBookInfo info = dbControl.queryAvailableBook(userId, bookId);
        if (info == null) {
            return;
        }

        String format = BookFetchUtils.stripAfterComma(info.getPubFormats());
        if (!"1".equals(format)) {
            return;
        }

        ReaderDataSource dataSource = BookCacheManager.getForUser(bookId, format);
        if (dataSource != null) {
            // Cancelling goes through onStart on the data source after the same user and format
            // checks as the other markers.
            dataSource.onStart();
        }
    }

    /**
     * 对给定章节的数据源逐个调用 onStop
     * @param bookId 书籍id
     * @param items 章节列表
     */
    public static void removeChapters(String bookId, List<String> items) {
        if (TextUtils.isEmpty(bookId) || items == null || items.isEmpty()) {
            return;
        }

        for (String item : items) {
            // Unlike the other methods this uses getOrCreate per item with format "1" and skips
            // the user and format check, so onStop reaches the data source of each listed item
            // that comes back non-null.
            ReaderDataSource dataSource = BookCacheManager.getOrCreate(bookId, item, "1");
            if (dataSource != null) {
                dataSource.onStop();
            }
        }
    }
}
