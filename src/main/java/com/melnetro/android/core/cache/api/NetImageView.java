/*
 * An ImageView that shows images fetched through the shared ImageLoader, reusing one
 * NetImageCallback for every request. Each load first resets the view to the default resource or
 * to nothing, clears any pending url and detaches the callback from earlier requests. It then
 * either asks ImageLoader for the url or, in memory-only mode, reads the memory cache directly. A
 * memory-only miss is remembered in pendingUrl so that resumeLoad() can start a full load later.
 * Loaded drawables go to onBitmapLoaded, which subclasses may override.
 */
package com.melnetro.android.core.cache.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnetro.android.core.cache.model.ImageCacheEntry;

public class NetImageView extends ImageView {

    /**
     * -1 means no default image; loadImage applies only positive resource ids.
     */
    private int defaultImageRes = -1;
    private DrawableCallback imageCallback = new NetImageCallback();
    // 仅从内存缓存加载失败时暂存的url, 由resumeLoad()继续加载
    private String pendingUrl;

    public NetImageView(Context context) {
        super(context);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Views turn GIF support off by default, unlike DrawableCallback itself.
        imageCallback.setSupportGif(false);
    }

    public void setSupportGif(boolean support) {
        imageCallback.setSupportGif(support);
    }

    public void setImageUrl(String url) {
        loadImage(url, false, null);
    }

    public void loadImageWithListener(String url, LoadListener listener) {
        loadImage(url, false, listener);
    }

    /**
     * @param fromMemoryCahe 为true时只从内存缓存读取, 读不到则等待resumeLoad()
     */
    public void loadImageCached(String url, boolean fromMemoryCahe) {
        loadImage(url, fromMemoryCahe, null);
    }

    public void loadImage(String url, boolean fromMemoryCahce, LoadListener listener) {
        if (defaultImageRes > 0) {
            setImageResource(defaultImageRes);
        } else {
            setImageDrawable(null);
        }

        pendingUrl = null;
        // The shared callback is removed through MemoryCache before it is reused for the new url.
        ImageLoader.getInstance().unregisterCallback(imageCallback);

        if (!TextUtils.isEmpty(url)) {
            if (fromMemoryCahce) {
                if (!loadFromMemoryCache(url)) {
                    pendingUrl = url;
                }
            } else {
                ImageLoader.getInstance().loadImage(url, this.imageCallback, listener);
            }
        } else {
            // An empty url clears the callback's stored drawable and starts no load.
            imageCallback.setDrawable(null);
        }
    }

    public void cancelLoad() {
        ImageLoader.getInstance().unregisterCallback(imageCallback);
        imageCallback.setDrawable(null);
    }

    public void resumeLoad() {
        if (!TextUtils.isEmpty(pendingUrl)) {
            // No listener is passed on this resumed load, and pendingUrl is cleared only after the
            // request is made.
            ImageLoader.getInstance().loadImage(pendingUrl, this.imageCallback);
            pendingUrl = null;
        }
    }

    public void setDefaultImage(int res) {
        this.defaultImageRes = res;
    }

    private class NetImageCallback extends DrawableCallback {
        @Override
        public void onLoaded(ImageCacheEntry imageCacheEntry) {
            // Only a non-null drawable is shown; the bitmap may be null and is passed along as it
            // is.
            if (imageCacheEntry != null) {
                final Bitmap bitmap = imageCacheEntry.bitmap;
                final Drawable drawable = imageCacheEntry.drawable;

                if (drawable != null) {
                    onBitmapLoaded(drawable, bitmap);
                }
            }
        }
    }

    /**
     * After a bitmap is loaded, you can override it to do some further operation.
     */
    protected void onBitmapLoaded(Drawable d, Bitmap bitmap) {
        setImageDrawable(d);
    }

    private boolean loadFromMemoryCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bmp = ImageLoader.getInstance().getBitmapFromCache(url);
            if (bmp != null) {
                // A memory hit is wrapped in a BitmapDrawable and shown right away; an empty url
                // or a miss returns false.
                onBitmapLoaded(new BitmapDrawable(getResources(), bmp), bmp);
                return true;
            }
        }
        return false;
    }
}
