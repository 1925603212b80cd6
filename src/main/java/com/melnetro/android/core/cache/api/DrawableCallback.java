/*
 * A base CacheCallback that only stores a drawable and a GIF flag, and always reports itself
 * enabled. onLoaded ignores results, so subclasses such as NetImageView's override it to act on
 * loaded images.
 */
package com.melnetro.android.core.cache.api;

import android.graphics.drawable.Drawable;

import com.melnetro.android.core.cache.CacheCallback;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

public class DrawableCallback implements CacheCallback {

    private Drawable drawable = null;
    /**
     * GIF support defaults to on; NetImageView turns it off in each of its constructors.
     */
    private boolean supportGif = true;

    public DrawableCallback() {
    }

    @Override
    public void onLoaded(ImageCacheEntry imageCacheEntry) {
        // 不自动处理, 需要子类主动操作
    }

    @Override
    public void setDrawable(Drawable d) {
        drawable = d;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * 默认都支持
     */
    public void setSupportGif(boolean supportGif) {
        this.supportGif = supportGif;
    }

    /**
     * 默认都支持
     */
    @Override
    public boolean isSupportGif() {
        return supportGif;
    }

    /**
     * 默认接收加载结果
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
