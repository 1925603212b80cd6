/*
 * Keeps catalog data sources in a process-wide LRU cache keyed by user, book and source, so
 * repeated lookups for one book reuse one instance. getForUser supplies the signed-in user and
 * delegates to getOrCreate.
 */
package com.melnetro.android.reader.business.catalog;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.melnetro.android.core.account.AccountUtils;

public final class BookCacheManager {
    /**
     * Default sizing counts each entry as one, so an eleventh distinct key evicts the least
     * recently used source.
     */
    private static final LruCache<String, ReaderDataSource> cache = new LruCache<String, ReaderDataSource>(10);

    public static synchronized ReaderDataSource getForUser(String bookId, String sourceId) {
        String userId = AccountUtils.getUserId();
        return getOrCreate(userId, bookId, sourceId);
    }

    public static synchronized ReaderDataSource getOrCreate(String userId,
                                                       String bookId, String source) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }

        String key = buildKey(userId, bookId, source);
        ReaderDataSource ret = cache.get(key);
        if (ret == null) {
            // Only "2" and "1" build a source; any other value, null included, returns null and
            // caches nothing.
            if (TextUtils.equals(source, "2")) {
                ret = new OnlineReaderSource(userId, bookId);
            } else if (TextUtils.equals(source, "1")){
                ret = new NovelBookCatalogManager(userId, bookId);
            }
        }

        if (ret != null) {
            cache.put(key, ret);
        }

        return ret;
    }

    public static void clear() {
        cache.evictAll();
    }

    private static String buildKey(String userId, String bookId, String source) {
        return userId + "_" + bookId + "_" + source;
    }
}
