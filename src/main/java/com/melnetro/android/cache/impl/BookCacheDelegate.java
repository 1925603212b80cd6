/*
 * Contract the book service uses for its cache, on top of CacheWriter's content calls. It covers
 * record lookup and save, chapter and page lookups, download tasks, and a fill-then-commit pair
 * for the chapters around a reading position.
 */
package com.melnetro.android.cache.impl;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.reader.model.ChapterItem;

public interface BookCacheDelegate extends CacheWriter {

    void flush();

    PayBookInfo findBookRecord(String userId, String bookId);

    void saveBookRecord(PayBookInfo record);

    void setBookStore(BookCacheStore cache);

    ChapterItem getPage(String userId, String bookId, int page);

    void commit();

    PayBookInfo findBookRecordAlt(String userId, String bookId);

    /**
     * Loads the neighbor window into dst and keeps it for the next commit call.
     */
    void fillBookInfo(ChapterPageInfo dst, String userId, String bookId, int chapterVersion);

    ChapterItem getChapter(String userId, String bookId, String chapterUrl);

    ChapterItem getChapterAlt(String userId, String bookId, String chapterUrl);

    ApiResult getDownloadTask(Context context, String chapterUrl);

    String getChapterId(String userId, String bookId, String chapterKey);
}
