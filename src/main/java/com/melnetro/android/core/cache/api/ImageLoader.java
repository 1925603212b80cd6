/*
 * The process-wide entry point for loading images: a lazily built singleton that sets up a
 * MemoryCache, optionally backed by a disk cache, and forwards load, lookup, clear and file
 * queries to it. Builder.create picks a default cache directory and falls back to a backup
 * directory when free space is under 20 MiB. build() copies the builder's settings into a new
 * loader before initCache() creates the cache. When a caller passes no CacheCallback, loadImage
 * creates a DrawableCallback, keeps it in callbackList, and wraps the listener in a
 * CompletionCallback that removes it again. release() clears that list, closes the cache and drops
 * the singleton, so the next getInstance() builds a new one.
 */
package com.melnetro.android.core.cache.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.cache.BitmapCache;
import com.melnetro.android.core.cache.CacheCallback;
import com.melnetro.android.core.cache.CacheConfigFlags;
import com.melnetro.android.core.cache.DiskCache;
import com.melnetro.android.core.cache.DiskCache.DiskCacheConfig;
import com.melnetro.android.core.cache.MemoryCache;
import com.melnetro.android.core.cache.loader.CacheLoader;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片加载入口, 管理图片缓存的单例
 */
public final class ImageLoader {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private static ImageLoader instance = null;

    /**
     * Created by initCache(); the delegating methods rely on build() having run, which is the only
     * way a loader is created.
     */
    private MemoryCache imageCache = null;

    private String diskCacheDir = null;
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;
    private boolean recycleEnabled = true;
    /**
     * These defaults are always overwritten by build() with the Builder's values; 20 * 1024 * 1024
     * is 20 MiB.
     */
    private float diskCachePercent = 0.3f;
    private int diskCacheSize = 20 * 1024 * 1024;

    /**
     * 跟踪内部创建的Callback
     */
    CallbackList callbackList;
    private Context appContext = null;

    private ImageLoader(Context context) {
        appContext = context.getApplicationContext(); // 获取应用级context
    }

    /**
     * Builds the shared loader from the application context with memory caching and recycling on.
     * The method is synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = Builder.create(BaseApplication.getAppContext())
                    .setMemoryCacheEnabled(true)
                    .setRecycleEnabled(true).build();
        }
        return instance;
    }

    /**
     * Clears the tracked callbacks and closes the cache before dropping the instance.
     * CompletionCallbacks of loads still pending keep pointing at the old loader and remove from
     * its emptied list.
     */
    public static synchronized void release() {
        if (instance != null) {
            if (instance.callbackList != null) {
                instance.callbackList.clear();
            }
            instance.imageCache.close();
        }
        instance = null;
    }

    /**
     * Must run after build() has copied every setting, because it reads the disk flag, directory,
     * percent, size, memory flag and recycle flag.
     */
    private void initCache() {
        imageCache = new MemoryCache(appContext);
        if (diskCacheEnabled) {
            // An empty directory is rejected here only when CacheConfigFlags.DEBUG is set.
            if (TextUtils.isEmpty(diskCacheDir) && CacheConfigFlags.DEBUG) {
                throw new IllegalStateException("You must set the disk cache directory if you want to use disk cache");
            }

            // With the disk cache on, the configured directory is used with both a percentage
            // limit and a fixed size limit.
            DiskCacheConfig diskConfig = new DiskCacheConfig(new File(diskCacheDir));
            diskConfig.setDiskCachePercent(appContext, diskCachePercent);
            diskConfig.setDiskCacheSize(diskCacheSize);
            diskConfig.diskCacheEnabled = true;
            ((BitmapCache) imageCache).setDiskCache(diskConfig);
        } else {
            // With the disk cache off, a config built from the context and the name cache_params
            // still receives the percentage and is attached as a disabled DiskCache.
            DiskCacheConfig diskConfig = new DiskCacheConfig(appContext, "cache_params");
            diskConfig.setDiskCachePercent(appContext, diskCachePercent);
            diskConfig.diskCacheEnabled = false;
            DiskCache diskCache = new DiskCache(diskConfig);
            imageCache.setDiskCache(diskCache);
        }
        // These settings are applied after the disk cache is attached, whichever branch ran.
        imageCache.setMemoryCacheEnabled(memoryCacheEnabled);
        imageCache.setRecycleEnabled(recycleEnabled);
    }

    /**
     * Load Image From Memory/Disk Cache or Network
     *
     * @param source       图片来源
     * @param loadListener 完成回调; source为null时立即以null回调
     */
    public boolean loadImage(Object source, LoadListener loadListener) {
        // Only this overload short-circuits a null source; the other overloads pass null on to
        // MemoryCache.loadImage.
        if (source == null) {
            if (loadListener != null) { // 快速反馈一下
                loadListener.onComplete(null, null);
            }
            return false;
        }

        return loadImage(source, null, loadListener, null);
    }

    public boolean loadImage(Object source, CacheCallback callback) {
        return loadImage(source, callback, null);
    }

    public boolean loadImage(Object source, CacheCallback callback, LoadListener loadListener) {
        return loadImage(source, callback, loadListener, null);
    }

    /**
     * @param source       图片来源
     * @param callback     图片获取完成后的回调, 为null时内部创建一个并跟踪到加载完成
     * @param loadListener 完成回调
     * @param cacheLoader  自定义CacheLoader
     */
    public boolean loadImage(Object source, CacheCallback callback, LoadListener loadListener, CacheLoader cacheLoader) {
        // With no caller callback, a DrawableCallback is created here. Its onLoaded does nothing,
        // so results reach the caller only through loadListener.
        if (callback == null) {
            callback = new DrawableCallback();
            CacheCallback listenerCallback = callback;
            // The listener is wrapped before the cache call, so that on completion the caller's
            // listener is notified first and the tracked callback is then dropped from
            // callbackList.
            loadListener =
                    new CompletionCallback(this, loadListener, listenerCallback);

            // Created lazily under this loader's lock. Add and remove on the list itself are
            // synchronized.
            synchronized (this) {
                if (callbackList == null) {
                    callbackList = new CallbackList();
                }
            }
            // The list holds a strong reference to the internal callback until CompletionCallback
            // removes it.
            callbackList.add(callback);
        }

        // The result is whatever MemoryCache.loadImage returns.
        return imageCache.loadImage(source, callback, loadListener, cacheLoader);
    }

    public void unregisterCallback(CacheCallback callback) {
        // This is a static call, so it does not go through this instance's cache.
        MemoryCache.removeCallback(callback);
    }

    public Bitmap getBitmapFromCache(Object source) {
        return imageCache.getBitmapFromCache(source);
    }

    public void clear() {
        clear(false);
    }

    /**
     * fromHard is passed straight to MemoryCache.clearCache.
     */
    public void clear(boolean fromHard) {
        imageCache.clearCache(fromHard);
    }

    public File getCacheFile(Object source) {
        return imageCache.getCacheFile(source);
    }

    /**
     * Collects settings for build(). create() is the only public way to get a Builder, and it
     * turns on both caches and sets a resolved default directory, percentage and size.
     */
    public final static class Builder {
        private String diskCacheDir = null;
        /**
         * create() replaces these field defaults; recycling stays on unless setRecycleEnabled
         * changes it.
         */
        private boolean diskCacheEnabled = false;
        private boolean memoryCacheEnabled = false;
        private boolean recycleEnabled = true;
        private float diskCachePercent = 0.3f;
        private int diskCacheSize = 20 * 1024 * 1024;
        private Context mContext;

        private Builder(Context ctx) {
            mContext = ctx.getApplicationContext();
        }

        public static Builder create(final Context ctx) {
            // The default directory is created up front if it is missing, before its free space is
            // measured.
            String diskDir = StorageUtils.getDefaultCacheDir();
            File f = new File(diskDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            String cacheDir = f.getAbsolutePath();
            return new Builder(ctx).setDiskCacheEnabled(true)
                    .setMemoryCacheEnabled(true)
                    .setDiskCacheDir(cacheDir)
                    .setDiskCachePercent(0.3f)
                    .setDiskCacheSize(20 * 1024 * 1024);
        }

        /**
         * 返回存储空间满足分配DiskCache的目录
         * 返回null则表示默认目录就OK
         * 对性能有一定影响,慎用
         */
        private File resolveDiskCacheDir(final File current) {
            // This stays null unless the current directory is short of space and the backup
            // directory has enough.
            File resolved = null;
            long currentUsableSpace = DiskCache.getUsableSpace(current);
            // 20971520 is 20 * 1024 * 1024, the same 20 MiB as the default diskCacheSize. For
            // example, with 5 MiB free, StorageUtils.cleanCache() runs and space is measured again
            // before any fallback.
            if (currentUsableSpace < 20971520L) {
                StorageUtils.cleanCache();
                currentUsableSpace = DiskCache.getUsableSpace(current);
                if (currentUsableSpace < 20971520L) {
                    File result = StorageUtils.getBackupCacheDir();
                    if (DEBUG) {
                        Log.i("ImageLoader", "checkDiskCacheDirUsableSpace() begin ====");
                        Log.e("ImageLoader", "    The usableSpace is NOT enough!!! (usableSpace = " + currentUsableSpace
                                + ")");
                        Log.e("ImageLoader", "    Current disk cache dir = " + current);
                    }

                    if (DEBUG) {
                        Log.e("ImageLoader", "    Use the backup disk cache dir = " + result);
                    }

                    // A null backup directory counts as 0 bytes, so it is never chosen. For
                    // example, 8 MiB free here returns null and keeps the original path, while 40
                    // MiB returns the backup directory.
                    long resultUsableSpace = result == null ? 0 : DiskCache.getUsableSpace(result);
                    if (resultUsableSpace < 20971520L) {
                        final String msg = CacheConfig.getLowSpaceMessage();
                        // The warning is shown only when CacheConfig holds a non-empty message.
                        if (!TextUtils.isEmpty(msg)) {
                            // Toast.makeText needs a thread with a Looper, so the toast is shown
                            // on the main thread whichever thread builds the loader.
                            BaseApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        if (DEBUG) {
                            Log.e("ImageLoader", "    backup disk usableSpace is NOT enough!!! , (usableSpace = " + resultUsableSpace
                                    + ")");
                        }
                    } else {
                        resolved = result;
                    }

                    if (DEBUG) {
                        Log.i("ImageLoader", "checkDiskCacheDirUsableSpace() end ======");
                    }
                }
            }
            return resolved;
        }

        public Builder setDiskCacheEnabled(boolean enabled) {
            diskCacheEnabled = enabled;
            return this;
        }

        public Builder setMemoryCacheEnabled(boolean enabled) {
            memoryCacheEnabled = enabled;
            return this;
        }

        public Builder setDiskCacheDir(String path) {
            // Each call measures free space and may clean the cache or switch to the backup
            // directory; a null result keeps the given path.
            File dir = resolveDiskCacheDir(new File(path));
            if (dir != null) {
                diskCacheDir = dir.getAbsolutePath();
            } else {
                diskCacheDir = path;
            }
            return this;
        }

        public Builder setDiskCachePercent(float percent) {
            diskCachePercent = percent;
            return this;
        }

        public Builder setDiskCacheSize(int maxSize) {
            diskCacheSize = maxSize;
            return this;
        }

        public Builder setRecycleEnabled(boolean enabled) {
            recycleEnabled = enabled;
            return this;
        }

        public ImageLoader build() {
            // The values are copied before initCache(), which reads them.
            ImageLoader cache = new ImageLoader(mContext);
            cache.diskCacheDir = diskCacheDir;
            cache.diskCacheEnabled = diskCacheEnabled;
            cache.diskCachePercent = diskCachePercent;
            cache.memoryCacheEnabled = memoryCacheEnabled;
            cache.diskCacheSize = diskCacheSize;
            cache.recycleEnabled = recycleEnabled;
            cache.initCache();
            return cache;
        }
    }

    /**
     * add, removeCallback and clear are synchronized.
     */
    static class CallbackList {
        /**
         * Keeps internally created callbacks reachable. Only ImageLoader can create a list,
         * because the constructor is private.
         */
        private ArrayList<CacheCallback> callbacks = new ArrayList<CacheCallback>();

        private CallbackList() {
        }

        public synchronized void add(CacheCallback callback) {
            callbacks.add(callback);
        }

        public synchronized void removeCallback(CacheCallback callback) {
            // ArrayList.remove drops the first equal entry; a callback that is not in the list is
            // ignored.
            callbacks.remove(callback);
        }

        public synchronized void clear() {
            callbacks.clear();
        }
    }

    /**
     * 把完成事件转发给被包装的LoadListener
     */
    static class CallbackWrapper implements LoadListener {

        /**
         * This may be null, in which case onComplete forwards nothing.
         */
        private LoadListener callback;

        public CallbackWrapper(LoadListener cb) {
            callback = cb;
        }

        @Override
        public void onComplete(Object source, ImageCacheEntry imageCacheEntry) {
            if (callback != null) {
                callback.onComplete(source, imageCacheEntry);
            }
        }
    }
}
