/*
 * A public, mutable holder for one in-memory image cache entry: a decoded bitmap, a fallback
 * drawable, its source data and its status flags.
 */
package com.melnetro.android.core.cache.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageCacheEntry {
	
	/**是否有效，记录了bitmap可否被使用(内存中)**/
	public boolean isValid;
	
    /**
     * 是否被加载了.
     */
	public boolean isLoaded;
	
	/**默认的drawable, 在没有加载bitmap或者bitmap被invalid的时候可以使用**/
	public Drawable drawable;
	
	/**被加载的bitmap**/
	public Bitmap bitmap;
	
	/**数据源相关**/
	public Object data;
	
	/**该内存缓存是否来自于本地资源**/
	public boolean isLocal;
}
