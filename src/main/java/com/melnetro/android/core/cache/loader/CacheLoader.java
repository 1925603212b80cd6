/*
 * Declares the hooks a loader provides: opening a stream for a request, decoding that stream into
 * a cache entry, and receiving the disk cache.
 */
package com.melnetro.android.core.cache.loader;

import com.melnetro.android.core.cache.DiskCache;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

import java.io.InputStream;

public interface CacheLoader {
	
	ImageCacheEntry decodeStream(Object request, InputStream stream, boolean endPoint);
	
	InputStream openStream(Object request);
	
	void setDiskCache(DiskCache diskCache);
}
