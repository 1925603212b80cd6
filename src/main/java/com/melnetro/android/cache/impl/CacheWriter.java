/*
 * Minimal contract for saving chapter content and asking whether content is cached.
 */
package com.melnetro.android.cache.impl;

public interface CacheWriter {

    void saveContent(String userId, String bookId, String chapterUrl,
                     String path);

    boolean isContentCached(String userId, String bookId, int status);

}
