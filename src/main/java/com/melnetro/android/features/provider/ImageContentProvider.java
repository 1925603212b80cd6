/*
 * Serves images to other components through openFile, reading the image address and a caller query
 * from encoded path segments. A cached file is opened read-only and returned at once. Otherwise
 * openFile returns null, and the outcome arrives later as an ImageEventObject posted on the
 * EventBus: either right away when there is no network, or from ImageLoadCallback after the loader
 * finishes. Each event carries the caller's query, a status and a uri, so receivers can match it
 * to their request. query, getType, insert, delete and update all throw
 * UnsupportedOperationException.
 */
package com.melnetro.android.features.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.cache.DiskCache;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.event.bus.EventBus;
import com.melnetro.android.utils.security.BinaryCodec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * ImageContentProvider - 提供图片
 *
 * <p>本地已缓存的图片直接返回，未缓存的网络图片异步加载，结果通过事件通知。
 */
public class ImageContentProvider extends ContentProvider {
    /**
     * Gates the log and stack trace output below, and ImageLoadCallback reads it too.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;

    public static final Uri contentUri = Uri.parse("content://com.melnetro.android.provider/images/");
    private StubImageCache stubCache;
    private ImageLoader imageCache;

    @Override
    public boolean onCreate() {
        // Nothing is built here; both caches are created lazily by ensureCaches on the first
        // openFile.
        return true;
    }

    /**
     * 并发请求时同步执行，一个请求处理结束后才开始下一个。
     * @param uri 图片uri，由base64编码的url与query组成
     * @param mode 打开模式（未使用）
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        // Because ensureCaches is only reached under this lock, the lazy cache creation also
        // cannot run twice at once.
        synchronized (this) {
            return openImageFile(uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider, uri = " + uri);
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider, uri = " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider, uri = " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider, uri = " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider, uri = " + uri);
    }

    /**
     * Creates the stub fetcher with the provider context, and takes the shared ImageLoader
     * instance, only while each is still null, so later calls reuse them.
     */
    private void ensureCaches() {
        if (stubCache == null) {
            stubCache = new StubImageCache(getContext());
        }

        if (imageCache == null) {
            imageCache = ImageLoader.getInstance();
        }
    }

    /**
     * 打开本地缓存的图片；未缓存时在有网络的情况下异步加载，并通过事件通知结果
     * @param srcUri 图片uri，路径中包含base64编码的url与query
     */
    private ParcelFileDescriptor openImageFile(Uri srcUri) {
        if (srcUri == null) {
            return null;
        }
        ensureCaches();

        List<String> pathSegments = srcUri.getPathSegments();
        if (!(pathSegments != null && pathSegments.size() >= 2)) {
            if (DEBUG) {
                Logger.error("ImageContentProvider",
                        "ImageContentProvider.openFile uri pathSegments parse error: " + srcUri);
            }
            return null;
        }

        String base64Url = pathSegments.get(1);
        String base64Query = pathSegments.size() > 2 ? pathSegments.get(2) : "";
        String url;
        String query;
        try {
            // Both parts go through the codec and then percent-decoding. Any failure, including
            // one in the query, returns null without posting an event.
            url = Uri.decode(new String(BinaryCodec.decode(base64Url, 8)));
            query = Uri.decode(new String(BinaryCodec.decode(base64Query, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            if (DEBUG) {
                Logger.error("ImageContentProvider",
                        "ImageContentProvider.openFile uri data parse error: "
                                + srcUri);
            }
            return null;
        }

        boolean localPathExist = false;
        // A cache hit requires both a non-null file and one that exists on disk.
        File localPath = imageCache.getCacheFile(url);
        if (localPath != null && localPath.exists()) {
            localPathExist = true;
        }

        if (DEBUG) {
            Logger.debug("ImageContentProvider", "ImageContentProvider.openFile begin ========");
            Logger.info("ImageContentProvider", "    base64Url= " + base64Url);
            Logger.info("ImageContentProvider", "    base64Query= " + base64Query);
            Logger.info("ImageContentProvider", "    uri = " + srcUri);
            Logger.info("ImageContentProvider", "    url = " + url);
            Logger.info("ImageContentProvider", "    query = " + query);
            Logger.info("ImageContentProvider", "    localPath = " + localPath);
            Logger.info("ImageContentProvider", "    localPath exists = " + localPathExist);
        }

        ParcelFileDescriptor pfd = null;
        if (localPathExist) {
            try {
                long time = System.currentTimeMillis();
                // The descriptor is returned to the caller, and a status 1 event also reports the
                // local file uri for this query.
                pfd = ParcelFileDescriptor.open(localPath, ParcelFileDescriptor.MODE_READ_ONLY);
                if (DEBUG) {
                    Logger.info("ImageContentProvider",
                            "    ParcelFileDescriptor.open succeed!"
                                    + "   time = " + (System.currentTimeMillis() - time) + " ms");
                }
                notifyImageStatus(1, query, Uri.fromFile(localPath));
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                    Logger.error("ImageContentProvider",
                            "    ParcelFileDescriptor.open exception, error = " + e.getMessage());
                }
                // If opening fails, status 1 is still posted, but with the original remote url,
                // and null is returned.
                notifyImageStatus(1, query, Uri.parse(url));
            }

            if (DEBUG) {
                Logger.debug("ImageContentProvider", "ImageContentProvider.openFile end ==========");
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                if (DEBUG) {
                    Logger.error("ImageContentProvider", "    network is NOT connected.");
                    Logger.debug("ImageContentProvider", "ImageContentProvider.openFile end ==========");
                }
                // Without a network no load is tried: status 2 with a null uri is posted at once
                // and null is returned.
                notifyImageStatus(2, query, null);
            } else {
                if (DEBUG) {
                    Logger.info("ImageContentProvider", "   async load image url = " + url);
                }

                // Starts an asynchronous load with the stub fetcher. openFile returns null now,
                // and ImageLoadCallback posts the result for this query when loading completes.
                imageCache.loadImage(url, null, new ImageLoadCallback(this, imageCache, query, url), stubCache);
            }
        }

        return pfd;
    }

    /**
     * 图片状态修改通知
     *
     * @param status 状态
     * @param query query串
     * @param resultUri 结果uri
     */
    final void notifyImageStatus(int status, String query, Uri resultUri) {
        // Each call posts a new event object, so separate requests never share one.
        ImageEventObject iee = new ImageEventObject();
        iee.query = query;
        iee.uri = resultUri;
        iee.status = status;
        EventBus.post(iee);
    }

    /**
     *  空图片加载器
     */
    private static class StubImageCache extends com.melnetro.android.core.cache.loader.ImageFetcher {
        public StubImageCache(Context context) {
            super(context);
        }

        @Override
        protected ImageCacheEntry decode(Object requestInfo, InputStream is, boolean isFromDisk) {
            // decode and getInputStream both return null, so this fetcher yields no entry or
            // stream of its own.
            return null;
        }

        @Override
        protected InputStream getInputStream(DiskCache diskCache, String key) {
            return null;
        }
    }

}
