/*
 * Storage contract behind ChapterCacheAdapter: chapter key lookup, listing and batch save of
 * download entries by range, purchase detail and record storage with a second lookup path, and
 * file download tasks that take a target path and size.
 */
package com.melnetro.android.cache.api;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.model.DownloadInfo;

import java.util.List;

public interface ChapterCacheStore {

    String getChapterKey(String userId, String id, String chapterIndex);

    List<DownloadInfo> listChapters(int start, int rows);

    void saveBookInfo(String userId, String bookId,
                      BuyResult result);

    /**
     * prevFlag is 1 when the list starts one chapter before the current one, and 0 when it starts
     * at chapter 1.
     */
    void saveChapters(List<DownloadInfo> list, int prevFlag);

    PayBookInfo findBookRecord(String userId, String bookId);

    void saveBookRecord(PayBookInfo record);

    void savePage(String userId, DownloadInfo page);

    PayBookInfo findBookRecordAlt(String userId, String bookId);

    ApiResult getDownloadTask(Context context, String url, String path,
                              int size);
}
