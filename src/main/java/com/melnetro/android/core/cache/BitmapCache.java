/*
 * Keeps decoded image entries in memory by source key and can hold a DiskCache for the raw files.
 * Subclasses read and write memory through getEntry and putEntry, and both do nothing while the
 * memory cache is disabled. Entries leaving memory are marked invalid, so later lookups treat them
 * as misses. The disk cache is only attached here and used for file lookup and clearing.
 */
package com.melnetro.android.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.melnetro.android.core.cache.DiskCache.DiskCacheConfig;
import com.melnetro.android.core.cache.loader.ImageLoader;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

import java.io.File;

/**
 * 内存缓存(LruCache, 按Bitmap字节数计, 最多可用内存的1/8)加磁盘缓存
 */
public class BitmapCache {

    protected final Context context;
    protected DiskCache diskCache;
    private final LruCache<String, ImageCacheEntry> memory;
    private boolean memoryCacheEnabled = true;
    private boolean recycleEnabled = true;

    public BitmapCache(Context context) {
        this.context = context.getApplicationContext();
        // The budget in bytes is an eighth of the heap limit, capped because LruCache takes an
        // int; a 256 MB limit gives 33,554,432.
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, ImageCacheEntry>(maxSize) {
            @Override
            protected int sizeOf(String key, ImageCacheEntry value) {
                Bitmap bitmap = value.bitmap;
                // A bitmap counts by its pixel bytes: 100x100 ARGB_8888 has 400-byte rows and
                // weighs 40,000. Entries without a bitmap weigh 1, so no size is ever zero.
                return bitmap == null ? 1 : Math.max(1, bitmap.getRowBytes() * bitmap.getHeight());
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ImageCacheEntry oldValue, ImageCacheEntry newValue) {
                // 被移出的条目不再可用, 由使用方按isValid判断
                oldValue.isValid = false;
                // Only real evictions, which include evictAll, drop the bitmap reference. Removal
                // or replacement by put leaves the bitmap for whoever still holds the entry.
                if (evicted && recycleEnabled && oldValue.bitmap != null) {
                    oldValue.bitmap = null;
                }
            }
        };
    }

    public void setDiskCache(DiskCacheConfig config) {
        setDiskCache(new DiskCache(config));
    }

    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    public void setRecycleEnabled(boolean enabled) {
        recycleEnabled = enabled;
    }

    protected ImageCacheEntry getEntry(String key) {
        if (!memoryCacheEnabled) {
            return null;
        }
        ImageCacheEntry entry = memory.get(key);
        return entry != null && entry.isValid && entry.bitmap != null ? entry : null;
    }

    protected void putEntry(String key, ImageCacheEntry entry) {
        if (memoryCacheEnabled && entry != null && entry.bitmap != null) {
            memory.put(key, entry);
        }
    }

    public Bitmap getBitmapFromCache(Object source) {
        ImageCacheEntry entry = getEntry(ImageLoader.keyOf(source));
        return entry == null ? null : entry.bitmap;
    }

    /**
     * 已在磁盘缓存中的文件, 没有时返回null
     */
    public File getCacheFile(Object source) {
        if (diskCache == null || !diskCache.isEnabled()) {
            return null;
        }
        File file = diskCache.getFile(ImageLoader.keyOf(source));
        return file.isFile() ? file : null;
    }

    /**
     * 清空内存缓存; fromHard为true时同时清空磁盘缓存
     */
    public void clearCache(boolean fromHard) {
        memory.evictAll();
        if (fromHard && diskCache != null) {
            diskCache.clearCache();
        }
    }

    public void close() {
        memory.evictAll();
    }
}
