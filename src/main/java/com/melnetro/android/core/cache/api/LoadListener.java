/*
 * The completion callback for a load; ImageLoader passes null for both arguments when the source
 * is null.
 */
package com.melnetro.android.core.cache.api;

import com.melnetro.android.core.cache.model.ImageCacheEntry;

/**
 * 读取图片完成的回调
 */
public interface LoadListener {
    public void onComplete(Object source, ImageCacheEntry imageCacheEntry);
}
