/*
 * Book-level service: takes a BookCacheStore, builds a ChapterPageInfo for a requested chapter
 * with access and download status, and resyncs cached state for a chapter.
 */
package com.melnetro.android.cache.service;

import android.content.Context;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.BookCacheStore;

public interface BookService extends ServiceTag {

    void syncBookState(String userId, String bookId, String chapterIndex);

    void setBookStore(BookCacheStore cache);

    ChapterPageInfo buildBookInfo(Context context, String userId, String bookId, boolean pollOnUnpaid, String extra);
}
