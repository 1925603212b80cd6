/*
 * Adds asynchronous loading on top of BitmapCache. loadImage answers from memory on the caller's
 * thread when it can. Otherwise it records which key each callback waits for and loads on a shared
 * pool through a CacheLoader that reads the disk cache or downloads. It then stores the bitmap in
 * memory and posts the result to the main thread. A result reaches its callback only if that
 * callback still waits for the same key, so a reused callback only ever receives its latest
 * request.
 */
package com.melnetro.android.core.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravadex.android.gif.GifDrawable;
import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.loader.CacheLoader;
import com.melnetro.android.core.cache.loader.ImageFetcher;
import com.melnetro.android.core.cache.loader.ImageLoader;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 内存命中时立即回调, 否则在后台线程经CacheLoader读磁盘缓存或下载, 结果在主线程回调
 */
public class MemoryCache extends BitmapCache {

    /**
     * 等待结果的回调及其等待的key; removeCallback后不再投递
     */
    private static final Map<CacheCallback, String> waiting = new WeakHashMap<CacheCallback, String>();

    /**
     * Static, so every MemoryCache instance shares these three worker threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CacheLoader defaultLoader;

    public MemoryCache(Context context) {
        super(context);
        defaultLoader = new ImageFetcher(context);
    }

    public static void removeCallback(CacheCallback callback) {
        synchronized (waiting) {
            waiting.remove(callback);
        }
    }

    /**
     * @return 是否已从内存缓存同步返回
     */
    public boolean loadImage(final Object source, final CacheCallback callback, final LoadListener listener,
                             CacheLoader cacheLoader) {
        final String key = ImageLoader.keyOf(source);
        ImageCacheEntry cached = getEntry(key);
        // A memory hit is answered at once unless the callback wants GIFs and the disk file is a
        // GIF. Memory holds only the decoded bitmap, so the GifDrawable has to come from the file.
        if (cached != null && (callback == null || !callback.isSupportGif() || !isGif(getCacheFile(source)))) {
            // Clears any older pending key for this callback, so a slower background result cannot
            // replace this image later.
            removeCallback(callback);
            deliver(source, callback, listener, cached);
            return true;
        }
        if (callback != null) {
            synchronized (waiting) {
                // Replaces any earlier key for this callback; the posted result is checked against
                // this key.
                waiting.put(callback, key);
            }
        }
        final CacheLoader loader = cacheLoader != null ? cacheLoader : defaultLoader;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ImageCacheEntry entry = load(source, key, loader, callback);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            synchronized (waiting) {
                                // 已取消或已换成别的图片
                                if (!key.equals(waiting.get(callback))) {
                                    return;
                                }
                                // Removing the entry means a second result for the same callback
                                // and key is dropped.
                                waiting.remove(callback);
                            }
                        }
                        deliver(source, callback, listener, entry);
                    }
                });
            }
        });
        return false;
    }

    private ImageCacheEntry load(Object source, String key, CacheLoader loader, CacheCallback callback) {
        // The loader is pointed at this cache's disk cache on every load. With none set,
        // ImageLoader.openStream returns null and the load yields null.
        loader.setDiskCache(diskCache);
        ImageCacheEntry entry = null;
        InputStream in = loader.openStream(source);
        if (in != null) {
            // Passing true marks the stream as the final source, so a decode failure is treated as
            // a bad cached file.
            entry = loader.decodeStream(source, in, true);
        }
        if (entry != null) {
            // Only the plain bitmap entry goes into memory; the GIF entry built below is returned
            // to this caller alone.
            putEntry(key, entry);
            if (callback != null && callback.isSupportGif()) {
                File file = getCacheFile(source);
                if (isGif(file)) {
                    entry = toGifEntry(entry, file);
                }
            }
        }
        if (CacheConfigFlags.DEBUG) {
            Log.d("MemoryCache", "load " + key + " -> " + (entry != null));
        }
        return entry;
    }

    private static ImageCacheEntry toGifEntry(ImageCacheEntry decoded, File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ImageCacheEntry gif = new ImageCacheEntry();
            gif.bitmap = decoded.bitmap;
            gif.data = decoded.data;
            gif.isLoaded = true;
            gif.drawable = new GifDrawable(in);
            return gif;
        } catch (IOException e) {
            // Any read error falls back to the static bitmap entry.
            return decoded;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static boolean isGif(File file) {
        if (file == null) {
            return false;
        }
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Checks the first four bytes of the GIF signature, which covers both GIF87a and
            // GIF89a; files shorter than four bytes are not GIFs.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void deliver(Object source, CacheCallback callback, LoadListener listener, ImageCacheEntry entry) {
        // A disabled callback is skipped, but the listener still hears the outcome, including a
        // null entry on failure.
        if (callback != null && callback.isEnabled()) {
            callback.setDrawable(entry == null ? null : entry.drawable);
            callback.onLoaded(entry);
        }
        if (listener != null) {
            listener.onComplete(source, entry);
        }
    }
}
