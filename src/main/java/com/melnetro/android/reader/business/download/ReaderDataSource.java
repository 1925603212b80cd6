/*
 * Answers the chapter cache store's requests by routing each one to the source that holds the
 * data: the local book database, BookApi on the server, path helpers, DownloadUtils, or the reader
 * controller. saveBookInfo chooses between files already on disk and a verified fresh download.
 * saveChapters picks which neighbouring chapters to hand to ChapterDownloadManager. The bookInfo
 * field supplies the book and user ids for those downloads.
 */
package com.melnetro.android.reader.business.download;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.business.DownloadInfo;
import com.melnetro.android.reader.business.ChapterDownloadManager;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.reader.db.BookInfoDBControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReaderDataSource implements ChapterCacheStore {
    private final ReaderCallback listener;
    private ChapterRequest bookInfo;
    private ReaderController readerApi;

    public ReaderDataSource(ReaderCallback listener, ChapterRequest bookInfo, ReaderController readerApi) {
        this.listener = listener;
        this.bookInfo = bookInfo;
        this.readerApi = readerApi;
    }

    /**
     * 查询本地
     *
     * @param userId
     * @param bookId
     */
    @Override
    public PayBookInfo findBookRecord(String userId, String bookId) {
        // The local variable shadows the bookInfo field, which this method leaves unchanged.
        PayBookInfo bookInfo = BookInfoDBControl.getInstance().queryAvailableBook(userId, bookId);
        return bookInfo;
    }

    /**
     * 服务器查询书记录
     *
     * @param userId
     * @param bookId
     */
    @Override
    public PayBookInfo findBookRecordAlt(String userId, String bookId) {
        PayBookInfo recordMap = BookApi.loadBookInfo(userId, bookId);
        return recordMap;
    }

    /**
     * 添加订阅信息
     *
     * @param userId
     * @param bookId
     * @param buyResult
     */
    @Override
    public void saveBookInfo(String userId, String bookId, BuyResult buyResult) {
        // A null buyResult changes nothing. The type-4 file is checked first, then the type-3
        // file; whichever exists becomes the orderId, and fillDownloadUrl adds a missing payUrl.
        // With neither on disk, the type-3 download info sets payUrl and the file is fetched and
        // verified into the type-3 path.
        if (buyResult != null) {
            String pdfFilePath = BookPathUtils.downloadFilePath(userId, bookId, 4);
            if (new File(pdfFilePath).exists()) {
                buyResult.setOrderId(pdfFilePath);
                fillDownloadUrl(userId, bookId, buyResult);
            } else {
                String epubFilePath = BookPathUtils.downloadFilePath(userId, bookId, 3);
                File bookFile = new File(epubFilePath);
                if (bookFile.exists()) {
                    buyResult.setOrderId(epubFilePath);
                    fillDownloadUrl(userId, bookId, buyResult);
                } else {
                    DownloadInfo downloadInfo = BookApi.fetchDownloadInfo(userId, bookId, 3);
                    if (downloadInfo != null) {
                        buyResult.setPayUrl(downloadInfo.getRcid());
                    }
                    // Blocks the calling thread on the network and on the unzip; a null
                    // downloadInfo or a failed download leaves orderId unset.
                    if (DownloadUtils.downloadAndVerify(downloadInfo, bookFile)) {
                        buyResult.setOrderId(epubFilePath);
                    }
                }
            }
        }
    }

    /**
     * Fetches download info only when paid equals 1 and payUrl is empty, so an existing payUrl is
     * never overwritten.
     */
    private void fillDownloadUrl(String userId, String bookId, BuyResult buyResult){
        if (buyResult != null) {
            int paid = buyResult.getPaid();
            String downloadUrl = buyResult.getPayUrl();
            if (1 == paid && TextUtils.isEmpty(downloadUrl)) {
                DownloadInfo downloadInfo = BookApi.fetchDownloadInfo(userId, bookId, 3);
                if (downloadInfo != null) {
                    buyResult.setPayUrl(downloadInfo.getRcid());
                }
            }
        }
    }

    /**
     * 获取章节Key
     *
     * @param userId
     * @param bookId
     * @param anchors
     */
    @Override
    public String getChapterKey(String userId, String bookId, String anchors) {
        return DownloadUtils.getFilePath(userId, bookId, anchors);
    }

    /**
     * 下载章节
     *
     * @param context
     * @param downloadUrl
     * @param savePath
     * @param size
     */
    @Override
    public ApiResult getDownloadTask(Context context, String downloadUrl, String savePath, int size) {
        // size must equal the number of bytes actually written, or the file is deleted and a 10001
        // result is returned.
        return DownloadUtils.downloadToFile(context, downloadUrl, savePath, size);
    }

    /**
     * 加载章节索引
     *
     * @param chapterKey
     * @param downloadInfo
     */
    @Override
    public void savePage(String chapterKey, com.melnetro.android.reader.model.DownloadInfo downloadInfo) {
        // chapterKey is not used, and the page data reaches the reader only when a controller was
        // given.
        if (readerApi != null) {
            readerApi.addPageData(downloadInfo);
        }
    }

    /**
     * 收集前一章及之后需要下载的章节并交给下载管理
     *
     * @param serverMapResults
     * @param serverIndex
     */
    @Override
    public void saveChapters(List<com.melnetro.android.reader.model.DownloadInfo> serverMapResults, int serverIndex) {
        // Candidates are the entry just before serverIndex and every entry after it; the entry at
        // serverIndex is never queued. A candidate is kept when its lineCount or readPosition is 1
        // and its endOffset is not 1. With serverIndex 2 and five entries, indexes 1, 3 and 4 are
        // checked; with serverIndex 0 there is no earlier entry.
        List<com.melnetro.android.reader.model.DownloadInfo> needDownloadPage = new ArrayList<>();
        {
            // The block scope lets index and serverMapSize be declared again for the forward scan.
            int index = serverIndex - 1;
            int serverMapSize = serverMapResults.size();
            if (index >= 0 && index < serverMapSize) {
                com.melnetro.android.reader.model.DownloadInfo info = serverMapResults.get(index);
                if (1 == info.getLineCount() || 1 == info.getReadPosition()) {
                    if (1 != info.getEndOffset()) {
                        needDownloadPage.add(info);
                    }
                }
            }
        }
        int index = serverIndex + 1;
        int serverMapSize = serverMapResults.size();
        while (index < serverMapSize) {
            com.melnetro.android.reader.model.DownloadInfo info = serverMapResults.get(index);
            if (1 == info.getLineCount() || 1 == info.getReadPosition()) {
                if (1 != info.getEndOffset()) {
                    needDownloadPage.add(info);
                }
            }
            index++;

        }
        // An empty selection starts no download, and the ids come from the bookInfo field rather
        // than from the list.
        if (needDownloadPage.size() > 0) {
            ChapterDownloadManager.getInstance().startDownload(readerApi, bookInfo.getBookId(), bookInfo.getUserId(), needDownloadPage);
        }

    }


    /**
     * 获取本地章节索引
     *
     * @param chapterIndex
     * @param count
     */
    @Override
    public List<com.melnetro.android.reader.model.DownloadInfo> listChapters(int chapterIndex, int count) {
        return readerApi.getPagesInRange(chapterIndex, count);
    }

    /**
     * 显示售卖信息
     *
     * @param bookInfo
     */
    @Override
    public void saveBookRecord(PayBookInfo bookInfo) {
        // The parameter shadows the field, and the current chapter is read from the reader at call
        // time.
        listener.showPaidChapter(readerApi.getCurrentChapter(), bookInfo);
    }
}
