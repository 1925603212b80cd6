/*
 * Forwards content saves and cached checks to a CacheStore given through setStore. setStore must
 * be called first, because both forwarding methods dereference the field directly.
 */
package com.melnetro.android.cache.impl;

import com.melnetro.android.cache.api.CacheStore;

public class CacheDelegate implements CacheWriter {

	private CacheStore store;

	public void setStore(CacheStore store) {
		this.store = store;
	}

	@Override
	public void saveContent(String userId, String bookId, String chapterUrl,
				String path) {
		this.store.saveContent(userId, bookId, chapterUrl, path);
	}

	@Override
	public boolean isContentCached(String userId, String bookId, int status) {
		return this.store.isContentCached(userId, bookId, status);
	}

}
