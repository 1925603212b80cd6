/*
 * Plain ImageLoader subclass used as MemoryCache's default loader, adding no behavior of its own.
 */
package com.melnetro.android.core.cache.loader;

import android.content.Context;

/**
 * 与ImageLoader相同的图片加载器; 子类可替换decode和getInputStream
 */
public class ImageFetcher extends ImageLoader {

    public ImageFetcher(Context context) {
        super(context);
    }
}
