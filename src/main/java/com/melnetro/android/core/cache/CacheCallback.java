/*
 * Receiver driven by MemoryCache.loadImage. A disabled receiver gets no delivery. Otherwise
 * setDrawable gets the entry's drawable, or null when loading failed, and onLoaded gets the entry
 * itself.
 */
package com.melnetro.android.core.cache;

import android.graphics.drawable.Drawable;

import com.melnetro.android.core.cache.model.ImageCacheEntry;

/**
 * 图片加载结果的接收者; 加载完成后在主线程先setDrawable再onLoaded
 */
public interface CacheCallback {

    void onLoaded(ImageCacheEntry imageCacheEntry);

    void setDrawable(Drawable drawable);

    Drawable getDrawable();

    /**
     * 为true时GIF图片以GifDrawable返回
     */
    boolean isSupportGif();

    /**
     * 为false时不再投递加载结果
     */
    boolean isEnabled();
}
