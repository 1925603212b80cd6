/*
 * Storage contract for book reading data: chapter lookups by key, paged chapter ranges and their
 * batch save, purchase records with a second lookup path, and download task requests.
 * BookCacheAdapter forwards its calls here.
 */
package com.melnetro.android.cache.api;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

public interface BookCacheStore extends CacheStore {

    ChapterItem getChapter(String userId,String bookId,String chapterUrl);

    String getChapterId(String userId, String bookId, String chapterKey);

    ChapterItem getChapterAlt(String userId,String bookId, String chapterUrl);

    List<ChapterItem> listPages(String userId, String bookId, int pageStart, int rows);

    /**
     * BookCacheAdapter.commit passes its prevFlag as direction: 1 when the list begins at the
     * previous chapter, 0 when it begins at chapter 1.
     */
    void savePages(List<ChapterItem> list, int direction);

    void flush();

    PayBookInfo findBookRecord(String userId, String bookId);

    void saveBookRecord(PayBookInfo record);

    ChapterItem getPage(String userId, String bookId, int page);

    PayBookInfo findBookRecordAlt(String userId, String bookId);

    ApiResult getDownloadTask(Context context, String chapterUrl);
}
