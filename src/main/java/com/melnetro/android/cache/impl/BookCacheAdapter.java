/*
 * Adapts a BookCacheStore for the book service, forwarding most calls straight to the store.
 * fillBookInfo reads a small window of chapters around the current one into a ChapterPageInfo and
 * keeps that window in bookPages. A later commit writes the same window back through savePages, so
 * fillBookInfo must run before commit on the same instance. The window and prevFlag stay shared
 * until the next fill overwrites them.
 */
package com.melnetro.android.cache.impl;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

public class BookCacheAdapter extends CacheDelegate implements BookCacheDelegate {

    /**
     * Typed view of the store; setBookStore also hands it to the base class so content saves and
     * cache checks reach the same store.
     */
    private BookCacheStore bookStore;
    /**
     * Stays null until the first fillBookInfo.
     */
    public List<ChapterItem> bookPages = null; //填充当前章节附近的章节 更新完这些数据后再commit
    public int prevFlag;                    //是否有上一章节


    /**
     * Must run before the forwarding methods, which dereference the store without a null check.
     */
    @Override
    public void setBookStore(BookCacheStore cache) {
        this.bookStore = cache;
        super.setStore(cache);
    }

    /**
     * Skipped when no window was loaded, so an empty or failed fill never reaches savePages.
     */
    @Override
    public void commit() {
        if (this.bookPages == null || this.bookPages.isEmpty()) {
            return;
        }
        this.bookStore.savePages(this.bookPages, this.prevFlag);
    }

    @Override
    public ApiResult getDownloadTask(Context context, String chapterUrl) {
        return bookStore.getDownloadTask(context,chapterUrl);
    }

    @Override
    public String getChapterId(String userId, String bookId, String chapterKey) {
        return bookStore.getChapterId(userId,bookId,chapterKey);
    }

    @Override
    public void saveBookRecord(PayBookInfo bookInfo) {
        this.bookStore.saveBookRecord(bookInfo);
    }

    @Override
    public void flush() {
        this.bookStore.flush();
    }

    @Override
    public ChapterItem getChapter(String userId, String bookId,
                                  String chapterKey) {

        return bookStore.getChapter(userId,bookId,chapterKey);
    }

    public List<ChapterItem> listPages(String userId, String bookId,
                                       int pageStart, int rows) {

        return bookStore.listPages(userId, bookId, pageStart, rows);
    }

    /**
     * Sets prevFlag, limit and start before the query. Example: chapterVersion 5 gives start 4,
     * limit 3 and prevFlag 1, and asks for 7 rows from chapter 4. chapterVersion 1 or 0 gives
     * start 1, limit 2 and prevFlag 0, and asks for 6 rows from chapter 1.
     */
    @Override
    public void fillBookInfo(ChapterPageInfo record, String userId,
                             String bookId, int chapterVersion) {
        this.prevFlag = 1;

        int start = chapterVersion - 1; //当前章节的前一章

        int limit = 3;

        if (start <= 0) {
            prevFlag = 0;
            limit =  2;
            start = 1;
        }

        int rows = limit + 4;
        this.bookPages = listPages(userId, bookId, start, rows);
        // An empty result marks the record -2 when the network is connected and -7 when it is not,
        // and leaves the chapter slots untouched.
        if (this.bookPages == null || this.bookPages.isEmpty()) {
            if(BookFetchUtils.isNetworkConnected(bookStore.getContext())) {
                record.setDownloadStatus(-2);
            }else{
                record.setDownloadStatus(-7);
            }
            return;
        }

        int count = bookPages.size();
        // Only the first limit entries are examined. The entry whose index equals chapterVersion
        // fills slot 1 plus progress. A non-matching first entry fills slot 0. Non-matching second
        // or third entries both write slot 2, so a later one overwrites an earlier one.
        for (int i = 0; i < count; i++) {
            if (i >= limit) {
                break;
            }
            ChapterItem page = bookPages.get(i);
            if (chapterVersion == page.getChapterIndex()) {
                record.setChapterUrl1(page.getChapterKey());
                record.setChapterTitle1(page.getChapterName());
                record.setChapterVersion1(chapterVersion);
                record.setPageState1(page.getReadPosition());
                record.setPageNo1(page.getLineCount());
                record.setPageScore1(page.getProgress());
                record.setProgress(page.getEndOffset());
            } else {
                if (i == 0) {
                    record.setChapterUrl0(page.getChapterKey());
                    record.setChapterVersion0(page.getChapterIndex());
                    record.setChapterTitle0(page.getChapterName());
                    record.setPageState0(page.getReadPosition());
                    record.setPageNo0(page.getLineCount());
                    record.setPageScore0(page.getProgress());
                } else if (i == 1 || i == 2) {
                    record.setChapterUrl2(page.getChapterKey());
                    record.setChapterVersion2(page.getChapterIndex());
                    record.setChapterTitle2(page.getChapterName());
                    record.setPageState2(page.getReadPosition());
                    record.setPageNo2(page.getLineCount());
                    record.setPageScore2(page.getProgress());
                }
            }
        }
    }

    @Override
    public PayBookInfo findBookRecord(String userId, String bookId) {

        return this.bookStore.findBookRecord(userId, bookId);
    }

    @Override
    public PayBookInfo findBookRecordAlt(String userId, String bookId) {

        return this.bookStore.findBookRecordAlt(userId, bookId);
    }

    @Override
    public ChapterItem getPage(String userId, String bookId, int chapterVersion) {

        return this.bookStore.getPage(userId, bookId, chapterVersion);
    }

    @Override
    public ChapterItem getChapterAlt(String userId, String bookId, String chapterUrl) {
        return bookStore.getChapterAlt(userId,bookId,chapterUrl);
    }
}
