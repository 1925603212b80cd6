/*
 * Nothing is fetched without an enabled DiskCache, because a download is only ever read back from
 * disk, so setDiskCache has to run before openStream. CacheRequest headers travel with the fetch,
 * and a StreamCacheWriter receives the downloaded stream. decodeStream always closes the stream it
 * is given.
 */
package com.melnetro.android.core.cache.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.melnetro.android.core.cache.CacheConfigFlags;
import com.melnetro.android.core.cache.CacheRequest;
import com.melnetro.android.core.cache.DiskCache;
import com.melnetro.android.core.cache.fetch.Fetcher;
import com.melnetro.android.core.cache.fetch.StreamFetcher;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 默认的CacheLoader: 先读磁盘缓存, 没有时从网络下载写入磁盘缓存再读, 然后解码为Bitmap
 */
public class ImageLoader implements CacheLoader {

    static final boolean DEBUG = CacheConfigFlags.DEBUG;

    protected final Context context;
    private DiskCache diskCache;
    private final Fetcher<InputStream> fetcher = new StreamFetcher();

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 图片来源的缓存key: CacheRequest取url, 其他取字符串形式
     */
    public static String keyOf(Object request) {
        if (request instanceof CacheRequest) {
            return ((CacheRequest) request).getUrl();
        }
        // Any other source uses its string form, so a null source becomes the key "null".
        return String.valueOf(request);
    }

    @Override
    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    @Override
    public InputStream openStream(Object request) {
        String key = keyOf(request);
        if (diskCache == null || !diskCache.isEnabled()) {
            return null;
        }
        InputStream in = getInputStream(diskCache, key);
        if (in != null) {
            return in;
        }
        Map<String, String> headers = request instanceof CacheRequest ? ((CacheRequest) request).getHeaders() : null;
        // A true result means the writer accepted the stream; the file is then read back, so
        // decoding on this path always works from disk.
        if (fetcher.fetch(key, headers, new StreamCacheWriter(this, key, diskCache))) {
            return getInputStream(diskCache, key);
        }
        return null;
    }

    @Override
    public ImageCacheEntry decodeStream(Object request, InputStream stream, boolean endPoint) {
        ImageCacheEntry entry = null;
        try {
            entry = decode(request, stream, endPoint);
        } finally {
            // Closing in finally also covers a decode that throws.
            closeStream(stream);
        }
        // 磁盘文件解码失败时删除, 下次重新下载
        if (entry == null && endPoint) {
            // Runs on the calling thread, before the null entry is returned.
            new DecodeFailedTask(this, request).run();
        }
        return entry;
    }

    /**
     * 解码为Bitmap, 失败返回null
     */
    protected ImageCacheEntry decode(Object requestInfo, InputStream is, boolean isFromDisk) {
        // BitmapFactory returns null for data it cannot decode, and that becomes a null entry.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) {
            return null;
        }
        ImageCacheEntry entry = new ImageCacheEntry();
        entry.bitmap = bitmap;
        entry.drawable = new BitmapDrawable(context.getResources(), bitmap);
        entry.data = keyOf(requestInfo);
        entry.isValid = true;
        entry.isLoaded = true;
        return entry;
    }

    protected InputStream getInputStream(DiskCache diskCache, String key) {
        return diskCache.getInputStream(key);
    }

    /**
     * 把流写入缓存目录下的临时文件, 失败返回null
     */
    File downloadStreamToFile(String key, InputStream stream) {
        // The temp name is the key's MD5 file name plus .tmp, in the cache directory, so it is
        // distinct from the .part files of addStreamToCache.
        File temp = new File(diskCache.getDirectory(), diskCache.getFile(key).getName() + ".tmp");
        FileOutputStream out = null;
        try {
            diskCache.getDirectory().mkdirs();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Returns the completed temp file without moving it; placing it is up to the caller.
            return temp;
        } catch (IOException e) {
            temp.delete();
            return null;
        } finally {
            closeStream(out);
        }
    }

    void removeCacheFile(Object request) {
        // Does nothing when no disk cache is set.
        if (diskCache != null) {
            diskCache.remove(keyOf(request));
        }
    }

    void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
