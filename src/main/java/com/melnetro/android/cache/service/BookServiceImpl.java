/*
 * Builds reading responses for a book from a BookCacheDelegate created at construction, which must
 * get a BookCacheStore through setBookStore before use. buildBookInfo resolves the chapter to
 * open, loads and re-saves the book record, and fills the neighbor chapters. It then runs
 * checkAccess, which decides need-buy, reuses a stored chapter id or requests a download token;
 * only a granted, available book leads to commit. syncBookState refreshes cached content when a
 * chapter is missing or the record asks for a catalog update, then refills and commits the
 * neighbors. Status codes are written into the ChapterPageInfo rather than thrown.
 */
package com.melnetro.android.cache.service;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.cache.impl.BookCacheAdapter;
import com.melnetro.android.cache.impl.BookCacheDelegate;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.reader.model.ChapterItem;

public class BookServiceImpl extends ServiceBase implements BookService {

    /**
     * Created inline so it exists before the constructor body passes it to the base class.
     */
    BookCacheDelegate cache = new BookCacheAdapter();

    public BookServiceImpl() {
        setBookCache(cache);
    }

    public void setBookCache(BookCacheDelegate cache) {
        super.setCache(cache);
    }

    /**
     * Must run before the service methods, which reach the store only through the delegate.
     */
    @Override
    public void setBookStore(BookCacheStore cache) {
        this.cache.setBookStore(cache);
    }

    /**
     * needUpdate holds only when a record exists and its catalog flag is 1 or 2.
     */
    @Override
    public void syncBookState(String userId, String bookId, String chapterKey) {
        ChapterItem data = this.cache.getChapter(userId, bookId, chapterKey);
        PayBookInfo bookInfo = this.cache.findBookRecord(userId, bookId);
        boolean needUpdate = (bookInfo != null && (bookInfo.getNeedUpdateCatalog() == 1 || bookInfo.getNeedUpdateCatalog() == 2));
        ChapterPageInfo response = new ChapterPageInfo();
        response.setUserId(userId);
        response.setBookId(bookId);
        if (data == null || needUpdate) {
            // Parsed as (data == null || flag == 2) ? type 2 : type 1. A missing chapter or flag 2
            // checks type 2, and flag 1 with a known chapter checks type 1. bookInfo is
            // dereferenced only when data exists, which implies needUpdate and so a non-null
            // record.
            boolean cached = data == null ||
                bookInfo.getNeedUpdateCatalog() == 2 ?
                this.cache.isContentCached(userId, bookId, 2) :
                this.cache.isContentCached(userId, bookId, 1);
            if (cached) {
                // A missing chapter stores content keyed by the looked-up chapter id; a known
                // chapter only flushes the store.
                if (data == null) {
                    String chapterId = this.cache.getChapterId(bookId,userId,chapterKey);
                    this.cache.saveContent(bookId, userId, chapterKey, chapterId);
                } else {
                    this.cache.flush();
                }
                if (BookFetchUtils.isAvailable(bookInfo)) {
                    fillBookInfo(response, userId, bookId, chapterKey);

                }
            }
        } else {
            if (BookFetchUtils.isAvailable(bookInfo)) {
                fillBookInfo(response, userId, bookId, chapterKey);
            }
        }
    }

    /**
     * Error paths return early with the status already set: -3 for an empty book or user id, and
     * otherwise whatever loadRecord, rejectUnpaid or checkAccess wrote.
     */
    @Override
    public ChapterPageInfo buildBookInfo(Context context, String userId, String bookId, boolean pollOnUnpaid, String requestKey) {

        ChapterPageInfo response = new ChapterPageInfo();
        response.setUserId(userId);
        response.setBookId(bookId);

        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(userId)) {
            response.setDownloadStatus(-3);
            response.setMsg(context.getResources().getString(R.string.bookinfo_error));
            return response;
        }

        String requestUrl;
        // An empty, "0" or "null" key means no chapter was named, so the first page's key is used.
        // When page 1 cannot be found, resolveChapterId returns "-1" and the original key is kept.
        if (TextUtils.isEmpty(requestKey) || "0".equals(requestKey) || "null".equals(requestKey)) {
            requestUrl = this.resolveChapterId(userId, bookId);
            if ("-1".equals(requestUrl)) {
                requestUrl = requestKey;
            }
        } else {
            requestUrl = requestKey;
        }
        ChapterItem catalog = this.cache.getChapter(userId, bookId, requestUrl);
        // Runs even when the chapter is missing, so a missing record sets -3 or -7 before
        // rejectUnpaid, which then does nothing.
        PayBookInfo bookInfo = this.loadRecord(context, userId, bookId, response);

        if (catalog == null) {
            rejectUnpaid(bookInfo, context, userId, bookId, requestUrl, pollOnUnpaid, response);
            return response;
        }

        int version = catalog.getChapterIndex();

        // Loads the neighbor window into the delegate; the window is written back only by the
        // commit below.
        this.cache.fillBookInfo(response, userId, bookId, version);

        boolean eligible = this.checkAccess(bookInfo, context, response, bookId, userId,
                                            requestUrl, pollOnUnpaid, catalog.getChapterUrl());
        if (!eligible) {
            return response;
        }

        if (!BookFetchUtils.isAvailable(bookInfo)) {
            return response;
        }

        // Reached only when checkAccess returned true and the record is available, so denied or
        // unavailable books leave the stored window unchanged.
        this.cache.commit();

        return response;
    }

    /**
     * An unknown chapter falls back to index 1, so the window starts at chapter 1 with prevFlag 0.
     * The commit follows immediately, without an access check.
     */
    private void fillBookInfo(ChapterPageInfo response, String userId,
                              String bookId, String chapterId) {
        ChapterItem virtual = cache.getChapter(userId, bookId, chapterId);
        int chapterIndex = (virtual == null ? 1 : virtual.getChapterIndex());
        cache.fillBookInfo(response, userId, bookId, chapterIndex);
        cache.commit();
    }

    /**
     * Handles a chapter missing from the primary lookup. A hit in the alternate lookup fills slot
     * 1 and progress directly, then checkAccess writes the final status. A miss sets -2 online or
     * -7 offline. With no record nothing is written here, as loadRecord has already set the
     * status.
     */
    private void rejectUnpaid(PayBookInfo bookInfo, Context context,
                              String userId, String bookId, String chapterUrl, boolean needPoll, ChapterPageInfo response) {
        if (bookInfo != null) {
            ChapterItem data = cache.getChapterAlt(bookId, userId, chapterUrl);
            if (data != null) {
                if (response == null) {
                    response = new ChapterPageInfo();
                }
                response.setBookId(bookId);
                response.setUserId(userId);
                int version = data.getChapterIndex();
                response.setChapterVersion1(version);
                response.setChapterUrl1(data.getChapterKey());
                response.setChapterTitle1(data.getChapterName());
                response.setPageState1(data.getReadPosition());
                response.setPageNo1(data.getLineCount());
                response.setPageScore1(data.getProgress());
                response.setProgress(data.getEndOffset());
                this.checkAccess(bookInfo, context, response, bookId, userId, chapterUrl, needPoll, data.getChapterUrl());
            } else {
                if (BookFetchUtils.isNetworkConnected(context)) {
                    BookFetchUtils.applyErrorCode(context, response, -2);
                } else {
                    BookFetchUtils.applyErrorCode(context, response, -7);
                }
            }
        }

    }

    /**
     * Tries the primary lookup, then the alternate one. A record found either way is saved back
     * through the delegate; a double miss sets -3 online or -7 offline and returns null.
     */
    private PayBookInfo loadRecord(Context context, String userId,
                                   String bookId, ChapterPageInfo response) {
        PayBookInfo bookInfo = this.cache.findBookRecord(userId, bookId);
        if (bookInfo == null) {
            bookInfo = this.cache.findBookRecordAlt(userId, bookId);
            if (bookInfo == null) {
                if (BookFetchUtils.isNetworkConnected(context)) {
                    BookFetchUtils.applyErrorCode(context, response, -3);
                } else {
                    BookFetchUtils.applyErrorCode(context, response, -7);
                }
            }
        }

        if (bookInfo != null) {
            this.cache.saveBookRecord(bookInfo);
        }

        return bookInfo;
    }

    /**
     * Slot 1 values are filled beforehand by fillBookInfo or rejectUnpaid. Unless page number or
     * page state is 1, the chapter needs buying (-4). With progress 1 a stored chapter id is
     * reused. Otherwise the status check must pass and a download token is requested: 200 stores
     * the token as content, and 10202 goes to rejectUnpaidCheck.
     */
    private boolean checkAccess(PayBookInfo bookInfo, Context context,
                                ChapterPageInfo response, String bookId,
                                String userId, String chapterUrl, boolean needPoll, String requestKey) {

        if (bookInfo == null) {
            return false;
        }

        if ((1 != response.getPageNo1()) && (1 != response.getPageState1())) {
            response.setDownloadStatus(-4);
            response.setMsg(context.getResources().getString(R.string.chapter_need_buy));
            return false;
        }

        String requestId = null;
        if (1 == response.getProgress()) {
            requestId = this.cache.getChapterId(bookId,userId,chapterUrl);
        }

        if (TextUtils.isEmpty(requestId)) {
            boolean isUnrejected = BookFetchUtils.applyStatusToResponse(context, response, bookInfo);
            if (!isUnrejected) {
                return false;
            }
            if (TextUtils.isEmpty(requestKey)) {
                ChapterItem data = this.cache.getChapter(userId,bookId,chapterUrl);
                if (data != null) {
                    requestKey = data.getChapterUrl();
                }
            }

            if (!TextUtils.isEmpty(requestKey)) {
                ApiResult result = this.cache.getDownloadTask(context, requestKey);
                // A null result or any code other than 200 and 10202 leaves requestId empty and
                // falls through to the -1 or -7 failure below. So does 10202 when
                // rejectUnpaidCheck accepts.
                if (result != null && result.getCode() == 200) {
                    requestId = result.getToken();
                    this.cache.saveContent(bookId, userId, chapterUrl, requestId);
                } else if (result != null && result.getCode() == 10202) {
                    boolean isAccepted = rejectUnpaidCheck(context, response, bookId, userId, chapterUrl, needPoll);
                    if (!isAccepted) {
                        return false;
                    }
                }
            }
        }

        // Any non-empty id, reused or fresh, sets progress and status to 1 and becomes the file
        // URL.
        if (!TextUtils.isEmpty(requestId)) {// 成功
            response.setProgress(1);
            response.setDownloadStatus(1);
            response.setFileUrl(requestId);
            return true;
        }

        if (BookFetchUtils.isNetworkConnected(context)) {
            response.setDownloadStatus(-1);
            BookFetchUtils.applyErrorCode(context, response, -1);
        } else {
            response.setDownloadStatus(-7);
            BookFetchUtils.applyErrorCode(context, response, -7);
        }

        return false;
    }

    //处理未购买异常
    private boolean rejectUnpaidCheck(Context context, ChapterPageInfo response, String bookId, String userId, String chapterKey, boolean needPoll) {

        // Refuses only when type-2 content is cached and the chapter is found: it refills slot 1
        // from the cache and sets -4 with the need-buy message, whatever needPoll is. Otherwise it
        // returns true and the caller continues.
        if (this.cache.isContentCached(userId, bookId, 2)) {
            ChapterItem cacheCatalog = this.cache.getChapter(userId, bookId, chapterKey);
            if (cacheCatalog != null) {
                response.setBookId(bookId);
                response.setUserId(userId);
                response.setChapterUrl1(cacheCatalog.getChapterKey());
                response.setChapterTitle1(cacheCatalog.getChapterName());
                response.setPageState1(cacheCatalog.getReadPosition());
                response.setPageNo1(cacheCatalog.getLineCount());
                response.setPageScore1(cacheCatalog.getProgress());
                response.setProgress(cacheCatalog.getEndOffset());
                if (needPoll) {
                    response.setDownloadStatus(-4);
                    response.setMsg(context.getResources().getString(R.string.chapter_need_buy));
                    return false;
                } else {
                    response.setDownloadStatus(-4);
                    response.setMsg(context.getResources().getString(R.string.chapter_need_buy));
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns the key of page 1, or "-1" when page 1 cannot be found. On a first miss it saves the
     * alternate record and checks type-2 content before looking up page 1 again.
     */
    private String resolveChapterId(String userId, String bookId) {
        String id = "-1";
        ChapterItem data = this.cache.getPage(userId, bookId, 1);
        if (data == null) {

            PayBookInfo bookInfo = this.cache.findBookRecordAlt(userId, bookId);
            if (bookInfo == null) {
                return id;
            }

            this.cache.saveBookRecord(bookInfo);

            this.cache.isContentCached(userId, bookId, 2);

            data = this.cache.getPage(userId, bookId, 1);
            if (data == null) {
                return id;
            }

            id = data.getChapterKey();
        } else {
            id = data.getChapterKey();
        }

        return id;
    }
}
