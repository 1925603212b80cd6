/*
 * Base storage contract: saving content, checking whether content of a given type is cached, a
 * context, and open, ready, release and destroy lifecycle calls.
 */
package com.melnetro.android.cache.api;

import android.content.Context;

public interface CacheStore {

	boolean isContentCached(String bookId, String chapterKey, int type);

	void release();

	void onDestroy();

	Context getContext();

	void saveContent(String bookId, String chapterKey, String value, String file);

	void open();

	boolean isReady();

}
