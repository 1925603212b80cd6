/*
 * Passes every CatalogFetcher call to one ChapterServiceImpl, which the constructor registers with
 * SourceHolder. The field initializer runs first, so the registered source is non-null.
 * fetchBookInfo maps to getBookDetail, fetchChapter to buildChapterInfo, and setListener hands the
 * cache store to the service through setChapterStore.
 */
package com.melnetro.android.fetch;

import android.content.Context;

import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.cache.service.ChapterService;
import com.melnetro.android.cache.service.ChapterServiceImpl;
import com.melnetro.android.reader.model.DownloadInfo;

public class DefaultCatalogFetcher extends SourceHolder implements CatalogFetcher {
	private ChapterService source = new ChapterServiceImpl();

	public DefaultCatalogFetcher(Context context) {
		super.setSource(source);
	}

	@Override
	public BuyResult fetchBookInfo(Context context, String bookId, String length) {
		return source.getBookDetail(context, bookId, length);
	}

	@Override
	public ChapterPageInfo fetchChapter(Context context, String bookId,
			DownloadInfo downloadInfo) {
		return source.buildChapterInfo(context, bookId, downloadInfo);
	}

	@Override
	public void setListener(ChapterCacheStore listener) {
		source.setChapterStore(listener);
	}
}
