/*
 * Completion handler for ImageBrowseView's loads. It first reports success to each non-null
 * LoadResultListener on the view, then updates the view's loading or error UI. Success means a
 * non-null entry whose isLoaded flag is set. On failure it clears the shared callback's drawable
 * and the loader, requests garbage collection, and then either reloads the same request or shows
 * the error layer, depending on the view's retryCount.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.util.Log;

import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.ui.image.browser.ImageFileHelper;

class ImageLoadListener implements LoadListener {
    final ImageBrowseView browseView;

    ImageLoadListener(ImageBrowseView browseView) {
        this.browseView = browseView;
    }

    @Override
    public void onComplete(Object key, ImageCacheEntry entry) {
        final boolean success = (entry != null && entry.isLoaded);

        if (browseView.loadListeners != null) {
            for (ImageBrowseView.LoadResultListener listener : browseView.loadListeners) {
                if (listener != null) {
                    // Iterates the view's ArrayList directly, so adding or removing listeners
                    // inside onLoadResult throws ConcurrentModificationException.
                    listener.onLoadResult(success);
                }
            }
        }

        if (success) {
            // A valid entry with a file found for the key is shown from that file through
            // setImage, so the tip stays until ImageReadyListener hides it. Any other success
            // hides the tip now.
            final boolean noFile = !(entry.isValid && ImageFileHelper.getImageFile(String.valueOf(key)) != null);

            if (noFile) {
                browseView.setLoadingTipVisible(false);
            } else {
                // 从文件加载时继续显示加载提示
                browseView.setLoadingTipVisible(true);
            }
        } else {

            if (ImageBrowseView.DEBUG) Log.e("ImageBrowseView", "Failed to load bitmap...");

            // 清除缓存并回收内存
            browseView.loadCallback.setDrawable(null);
            if (browseView.imageLoader != null) browseView.imageLoader.clear();
            // System.gc only asks the runtime to collect and may do nothing.
            System.gc();

            // The counter rises only after loadImage returns true, so a reload that fails to start
            // does not use up a retry.
            final boolean retry = browseView.retryCount < 0;

            if (retry) {
                if (ImageBrowseView.DEBUG) Log.d("ImageBrowseView", "Retry to load the bitmap...");

                // 此次请求和之前的一样
                boolean started = browseView.loadImage();
                if (started) {
                    browseView.retryCount++;
                }
            } else {
                // 加载失败，展示错误提示
                browseView.showLoadError();
            }
        }
    }
}
