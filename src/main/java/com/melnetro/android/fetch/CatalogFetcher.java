/*
 * Contract for fetching a book's purchase details and a chapter described by DownloadInfo, with a
 * ChapterCacheStore set through setListener.
 */
package com.melnetro.android.fetch;

import android.content.Context;

import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.reader.model.DownloadInfo;

public interface CatalogFetcher {
	public BuyResult fetchBookInfo(Context context, String bookId, String length);
	public ChapterPageInfo fetchChapter(Context context, String bookId, DownloadInfo downloadInfo);

	public void setListener(ChapterCacheStore listener);
}
