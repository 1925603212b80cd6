/*
 * Passes every BookFetcher call straight to one BookServiceImpl, which the constructor also
 * registers with SourceHolder. The field initializer runs before the constructor body, so the
 * registered source is never null. fetchChapter reorders its arguments, passing isOffline before
 * what.
 */
package com.melnetro.android.fetch;

import android.content.Context;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.cache.service.BookService;
import com.melnetro.android.cache.service.BookServiceImpl;

public class DefaultBookFetcher extends SourceHolder implements BookFetcher {
	private BookService source = new BookServiceImpl();

	public DefaultBookFetcher(Context context) {
		super.setSource(source);
	}

	@Override
	public ChapterPageInfo fetchChapter(Context context, String bookId, String length, String what,
			boolean isOffline) {
		return source.buildBookInfo(context, bookId, length, isOffline, what);
	}

	@Override
	public void setCacheStore(BookCacheStore cacheStore) {
		source.setBookStore(cacheStore);
	}

	@Override
	public void logStatistics(String bookId, String length, String readMode) {
		source.syncBookState(bookId, length, readMode);
	}
}
