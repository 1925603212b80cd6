/*
 * Answers purchase and chapter download requests through a ChapterCacheDelegate created inline,
 * which needs a ChapterCacheStore through setChapterStore first. Both public methods load the book
 * record from the primary lookup, then the alternate one, and save it back before deciding
 * anything. buildChapterInfo resolves the local path, loads the surrounding entries with
 * prepareRange and checks the buy condition. It then uses the local file or downloads it, and
 * commits the entries on every path past the URL check except a failed status check.
 */
package com.melnetro.android.cache.service;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.cache.impl.ChapterCacheAdapter;
import com.melnetro.android.cache.impl.ChapterCacheDelegate;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.reader.business.result.ResultCodeUtils;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.reader.model.DownloadInfo;

import java.io.File;

public class ChapterServiceImpl extends ServiceBase implements ChapterService {

    private ChapterCacheDelegate cache = new ChapterCacheAdapter();

    @Override
    public BuyResult getBookDetail(Context context, String userId,
                                   String bookId) {

        BuyResult response = new BuyResult();
        response.setUserId(userId);
        response.setBookId(bookId);

        // A null context still yields -3, just without a message.
        if ((context == null) || (userId == null) || (bookId == null)) {
            response.setResultCode(-3);
            if (context != null) {
                response.setMessage(context.getResources().getString(R.string.bookinfo_error));
            }
            return response;
        }

        PayBookInfo bookInfo = this.cache.findBookRecord(userId, bookId);

        if (bookInfo == null) {
            bookInfo = this.cache.findBookRecordAlt(userId, bookId);
        }

        if (bookInfo == null) {
            response.setResultCode(-3);
            response.setMessage(context.getResources().getString(R.string.bookinfo_error));
            return response;
        }

        this.cache.saveBookRecord(bookInfo);

        // Example: payMode 0 forces paid 1. A nonzero payMode with paid 0 and disType 11 also
        // gives 1. Otherwise the record's paid value stays.
        response.setPaid(bookInfo.getPaid());

        // payMode 为 0，或未购买且 disType 为 11 时，视为已购买
        if (bookInfo.getPayMode() == 0) {
            response.setPaid(1);
        } else {
            if (response.getPaid() == 0 && 11 == bookInfo.getDisType()) {
                response.setPaid(1);
            }
        }
        response.setPayUrl(bookInfo.getPubDecryptKey());
        // applyStatusToResult may set an error code, and only a non-error result is stored via
        // saveBookInfo. That store happens before the order id check, so an empty order id is
        // saved and then reported as -3.
        BookFetchUtils.applyStatusToResult(context, response, bookInfo);

        if (!ResultCodeUtils.isErrorCode(response.getResultCode())) {

            this.cache.saveBookInfo(userId, bookId, response);

            if (TextUtils.isEmpty(response.getOrderId())) {
                response.setResultCode(-3);
                response.setMessage(context.getResources().getString(R.string.bookinfo_error));
            }

        }
        return response;
    }

    /**
     * downloadInfo must be non-null, since its book id is read first. The status is 1 on success,
     * -3 with no record, -1 for a missing path, URL or download, and -4 when the chapter needs
     * buying.
     */
    @Override
    public ChapterPageInfo buildChapterInfo(Context context, String userId, DownloadInfo downloadInfo) {

        ChapterPageInfo response = new ChapterPageInfo();
        response.setUserId(userId);
        response.setBookId(downloadInfo.getBookId());
        response.setChapterTitle1(downloadInfo.getChapterName());

        PayBookInfo bookInfo = this.cache.findBookRecord(userId, downloadInfo.getBookId());

        if (bookInfo == null) {
            bookInfo = this.cache.findBookRecordAlt(userId, downloadInfo.getBookId());
        }

        if (bookInfo == null) {
            response.setDownloadStatus(-3);
            BookFetchUtils.applyErrorCode(context, response, -3);
            return response;
        }

        this.cache.saveBookRecord(bookInfo);

        // A hidden book only gets the status check written into the response, with no path lookup,
        // download or commit.
        if (!bookInfo.isVisible()) {
            BookFetchUtils.applyStatusToResponse(context, response, bookInfo);
        } else {

            int v;

            // A missing local path is derived from the cache's chapter key; if that is empty too,
            // the request fails with -1.
            if (TextUtils.isEmpty(downloadInfo.getLocalPath())) {
                downloadInfo.setLocalPath(this.cache.getChapterKey(userId, downloadInfo.getBookId(),
                                                                   downloadInfo.getChapterKey()));
            }

            if (TextUtils.isEmpty(downloadInfo.getLocalPath())) {
                response.setDownloadStatus(-1);
                BookFetchUtils.applyErrorCode(context, response, -1);
            } else if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                response.setDownloadStatus(-1);
                BookFetchUtils.applyErrorCode(context, response, -1);
            } else {

                v = downloadInfo.getChapterIndex();

                // Fills the adapter's entry window now so the commit at the end can save it.
                this.cache.prepareRange(v);

                response.setPageNo1(downloadInfo.getLineCount());
                response.setPageState1(downloadInfo.getReadPosition());

                // Unless line count or read position is 1, the chapter needs buying and gets -4.
                if ((1 != response.getPageNo1()) && (1 != response.getPageState1())) {
                    response.setDownloadStatus(-4);
                    response.setMsg(context.getResources().getString(R.string.chapter_need_buy));
                } else {

                    File f = new File(downloadInfo.getLocalPath());
                    // An existing local file counts as downloaded: the download URL goes to
                    // filePath, the local path to fileHash, and the entry is saved for the user.
                    if (f.exists()) {
                        response.setProgress(1);
                        response.setDownloadStatus(1);
                        response.setFilePath(downloadInfo.getDownloadUrl());
                        response.setFileHash(downloadInfo.getLocalPath());
                        this.cache.savePage(userId, downloadInfo);
                    } else {

                        boolean isUnrejected = BookFetchUtils.applyStatusToResponse(context, response, bookInfo);
                        // A rejected status returns before commit, so the entry window is not
                        // saved on this path.
                        if (!isUnrejected) {
                            return response;
                        }

                        ApiResult resData = this.cache.getDownloadTask(
                            context,
                            downloadInfo.getDownloadUrl(),
                            downloadInfo.getLocalPath(),
                            downloadInfo.getByteSize());

                        // Only code 200 counts; a null result or any other code gives -1.
                        if (resData != null && 200 == resData.getCode()) {
                            response.setProgress(1);
                            response.setDownloadStatus(1);
                            response.setFilePath(downloadInfo.getDownloadUrl());
                            response.setFileHash(downloadInfo.getLocalPath());
                            this.cache.savePage(userId, downloadInfo);
                        } else {
                            response.setDownloadStatus(-1);
                            BookFetchUtils.applyErrorCode(context, response, -1);
                        }

                    }

                }
                this.cache.commit();
            }
        }

        return response;
    }

    @Override
    public void setChapterStore(ChapterCacheStore cache) {
        this.cache.setChapterStore(cache);
    }
}
