/*
 * Contract for fetching a chapter page of a book, reporting reading statistics and supplying a
 * cache store.
 */
package com.melnetro.android.fetch;

import android.content.Context;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.BookCacheStore;

public interface BookFetcher {
	public ChapterPageInfo fetchChapter(Context context, String bookId, String length, String what,
			boolean isOffline);
	public void logStatistics(String bookId, String offset, String readMode);

	public void setCacheStore(BookCacheStore cacheStore);
}
