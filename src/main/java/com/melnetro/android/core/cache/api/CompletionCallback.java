/*
 * A LoadListener wrapper that ImageLoader builds when it creates a callback itself. It forwards
 * completion to the caller's listener, which may be null, and then removes that internal callback
 * from the loader's callbackList.
 */
package com.melnetro.android.core.cache.api;

import com.melnetro.android.core.cache.CacheCallback;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

/**
 * 加载完成后把内部创建的回调从跟踪列表中移除
 */
class CompletionCallback extends ImageLoader.CallbackWrapper {
    final ImageLoader loader;
    /**
     * This is the same object ImageLoader added to callbackList, so removal matches it.
     */
    final CacheCallback listenerCallback;

    CompletionCallback(ImageLoader loader, LoadListener cb, CacheCallback callback) {
        super(cb);
        this.loader = loader;
        this.listenerCallback = callback;
    }

    @Override
    public void onComplete(Object source, ImageCacheEntry imageCacheEntry) {
        super.onComplete(source, imageCacheEntry);

        if (loader.callbackList != null) {
            loader.callbackList.removeCallback(listenerCallback);
        }
    }
}
