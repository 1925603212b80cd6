/*
 * Contract the chapter service uses for its cache. It covers record lookup and save, purchase
 * detail save, chapter key lookup, page save and file downloads, plus a prepareRange-then-commit
 * pair for the entries around a chapter.
 */
package com.melnetro.android.cache.impl;

import android.content.Context;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.ChapterCacheStore;
import com.melnetro.android.reader.model.DownloadInfo;

public interface ChapterCacheDelegate {

	PayBookInfo findBookRecord(String userId, String bookId);

	PayBookInfo findBookRecordAlt(String userId, String bookId);

	ApiResult getDownloadTask(Context context, String earlyChapterUrl, String absolutePath, int pageSize);

	void saveBookInfo(String userId, String bookId, BuyResult buyResult);

	void savePage(String userId, DownloadInfo info);

	void setChapterStore(ChapterCacheStore cache);

	void saveBookRecord(PayBookInfo record);

	/**
	 * Loads the entry window that the next commit call saves.
	 */
	void prepareRange(int chapterVersion);

	String getChapterKey(String diskName, String bookId, String bookFile);

	void commit();
}
