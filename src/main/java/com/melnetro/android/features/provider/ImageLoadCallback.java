/*
 * Completes an asynchronous load started by ImageContentProvider.openImageFile. Once the loader
 * reports completion, it checks the image cache and posts the result through the provider's
 * notifyImageStatus under the caller's query key.
 */
package com.melnetro.android.features.provider;

import android.net.Uri;

import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.utils.Logger;

import java.io.File;

/**
 * 图片加载回调
 */
class ImageLoadCallback implements LoadListener {
    final ImageContentProvider provider;
    final ImageLoader cache;
    final String queryKey;
    final String url;

    ImageLoadCallback(ImageContentProvider provider, ImageLoader imageCache, String queryKey, String url) {
        this.provider = provider;
        this.cache = imageCache;
        this.queryKey = queryKey;
        this.url = url;
    }

    @Override
    public void onComplete(Object requestInfo, ImageCacheEntry data) {
        // The cache file is looked up by the loader's requestInfo, and the url field only feeds
        // the log line. A file that exists gives status 1 with its file uri; anything else gives
        // status 2 with a null uri.
        File localPath = cache.getCacheFile(requestInfo);
        boolean localPathExist = false;
        if (localPath != null && localPath.exists()) {
            localPathExist = true;
        }

        if (localPathExist) {
            provider.notifyImageStatus(1, queryKey, Uri.fromFile(localPath));
        } else {
            provider.notifyImageStatus(2, queryKey, null);
        }

        if (ImageContentProvider.DEBUG) {
            Logger.info("ImageContentProvider",
                    "    async load image finish, succeed = " + (localPathExist ? true : false) + ", url = " + url);
            Logger.debug("ImageContentProvider", "ImageContentProvider.openFile end ==========");
        }
    }

}
