/*
 * Adapts a ChapterCacheStore for the chapter service, forwarding most calls directly. prepareRange
 * loads a window of download entries around a chapter into the chapters field. commit then saves
 * that same window with prevFlag, so prepareRange must run before commit on the same instance.
 */
package com.melnetro.android.cache.impl;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.reader.model.DownloadInfo;

import java.util.List;

public class ChapterCacheAdapter extends CacheDelegate implements ChapterCacheDelegate{

    private ChapterCacheStore chapterStore;
    public List<DownloadInfo> chapters = null; //填充当前章节附近的章节 更新完这些数据后再commit
    public int prevFlag;                    //是否有上一章节

    @Override
    public void setChapterStore(ChapterCacheStore cache) {

        this.chapterStore = cache;
    }

    @Override
    public String getChapterKey(String userId, String bookId, String bookFile) {
        return chapterStore.getChapterKey(userId,bookId,bookFile);
    }

    @Override
    public ApiResult getDownloadTask(Context context, String earlyChapterUrl,
                                     String absolutePath, int pageSize) {
        return chapterStore.getDownloadTask(context, earlyChapterUrl, absolutePath, pageSize);
    }

    /**
     * Example: chapterVersion 5 gives start 4, rows 3 and prevFlag 1, and lists 7 entries from 4.
     * chapterVersion 1 gives start 1, rows 2 and prevFlag 0, and lists 6 entries from 1. The store
     * call takes no user or book id.
     */
    @Override
    public void prepareRange(int chapterVersion) {

        int start = chapterVersion - 1; //当前章节的前一章
        this.prevFlag = 1;
        int rows = 3;

        if (start <= 0) {
            this.prevFlag = 0;
            start = 1;
            rows -= 1;
        }
        this.chapters = this.chapterStore.listChapters(start,rows + 4);
    }

    @Override
    public void saveBookRecord(PayBookInfo bookInfo) {
        this.chapterStore.saveBookRecord(bookInfo);
    }

    @Override
    public void saveBookInfo(String userId, String bookId, BuyResult result) {
        this.chapterStore.saveBookInfo(userId, bookId, result);
    }

    /**
     * Does nothing until prepareRange has loaded a non-empty list; a null store result is skipped
     * the same way.
     */
    @Override
    public void commit() {
        if (this.chapters == null || this.chapters.isEmpty()) {
            return;
        }

        this.chapterStore.saveChapters(this.chapters, this.prevFlag);
    }

    @Override
    public PayBookInfo findBookRecord(String userId, String bookId) {

        return this.chapterStore.findBookRecord(userId, bookId);
    }

    @Override
    public PayBookInfo findBookRecordAlt(String userId, String bookId) {
        return this.chapterStore.findBookRecordAlt(userId, bookId);
    }

    @Override
    public void savePage(String userId, DownloadInfo info) {
        this.chapterStore.savePage(userId, info);
    }
}
