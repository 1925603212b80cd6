/*
 * Chapter-level service: takes a ChapterCacheStore, reports a book's purchase details as a
 * BuyResult, and builds a ChapterPageInfo with download status for one chapter's entry.
 */
package com.melnetro.android.cache.service;

import android.content.Context;

import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.reader.model.DownloadInfo;

public interface ChapterService extends ServiceTag{

	BuyResult getBookDetail(Context context, String userId, String bookId);

	ChapterPageInfo buildChapterInfo(Context context, String userId, DownloadInfo downloadInfo);

	void setChapterStore(ChapterCacheStore cache);
}
