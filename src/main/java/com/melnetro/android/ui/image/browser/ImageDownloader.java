/*
 * Saves an image into a pictures directory on a single background thread that is started lazily.
 * download queues the URL as a message, and DownloadHandler hands it to saveImage. saveImage
 * copies the loader cache file for web URLs or the file at a local path, and falls back to
 * downloading when the copy yields nothing and the network is up. On success it triggers a media
 * scan, and it always posts a toast back to the main thread.
 */
package com.melnetro.android.ui.image.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.android.utils.UrlUtils;
import com.melnetro.android.utils.security.Md5Utils;

import java.io.File;
import java.util.HashSet;

/**
 * Image downloading and saving
 */
public class ImageDownloader {
    // 是否打开辅助调试
    private static final boolean DEBUG = DebugSwitch.DEBUG & true;

    /**
     * Created on the first download call and then reused, so saves made through one instance run
     * one after another.
     */
    private HandlerThread downloadThread = null;
    private DownloadHandler handler = null;

    // 自定义的图片保存路径
    private String picturesDir;

    // 上下文
    Context appContext = null;

    /**
     * Upper-case extensions that needsExtension treats as already valid image names.
     */
    private HashSet<String> allowedExtensions = new HashSet<String>();

    /**
     * 创建下载保存图片对象
     */
    public ImageDownloader(Context context, File picSaveDir) {
        appContext = context.getApplicationContext();
        //如果picSaveDir为空 使用默认的保存路径
        if (picSaveDir == null) {
            // Falls back to the default directory; if that is also null, picturesDir stays null
            // and every save returns 0 without writing.
            picSaveDir = StorageUtils.getImageSaveDirectory();
        }
        if (picSaveDir != null) {
            picturesDir = picSaveDir.getAbsolutePath();
            ensureDirectory();
        }
        if (DEBUG) {
            Log.d("ImageDownloader", "Download image directory = " + picturesDir);
        }
        allowedExtensions.add("JPG");
        allowedExtensions.add("JPEG");
        allowedExtensions.add("GIF");
        allowedExtensions.add("PNG");
        allowedExtensions.add("BMP");
        allowedExtensions.add("WBMP");
    }

    /**
     * Get Image downloader
     */
    public ImageDownloader(Context context) {
        this(context, StorageUtils.getImageSaveDirectory());
    }

    /**
     * 下载图片
     */
    public void download(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 单线程串行保存图片
        if (downloadThread == null) {
            downloadThread = new HandlerThread(
                    CommonUtils.prefixThreadName("Download_Picture_Thread"));
            downloadThread.start();
            handler = new DownloadHandler(downloadThread.getLooper());
        }
        // The URL travels as the message object, and the handler thread processes queued URLs in
        // order.
        handler.obtainMessage(DownloadHandler.DOWNLOAD_ONE_PICTURE, url).sendToTarget();
    }

    /**
     * 保存图片到指定目录
     */
    private synchronized long saveImage(String url) {
        long fileSize = 0;

        if (picturesDir == null) {
            if (DEBUG) {
                Log.d("ImageDownloader", "downloadPicture  mPictureDir is empty!");
            }
            return fileSize;
        }
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                Log.d("ImageDownloader", "downloadPicture  url is empty!");
            }
            return fileSize;
        }

        String fileName;
        String dir = picturesDir;
        // Called again here in case the directory was removed after construction.
        ensureDirectory();
        // 构建图片名字
        String prefix = Md5Utils.md5(url);
        if (TextUtils.isEmpty(prefix)) {
            fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            fileName = prefix + String.valueOf(System.currentTimeMillis());
            // needsExtension checks the part after the last dot: abc123 has no dot and becomes
            // abc123.jpg, photo.png is kept, and x.webp becomes x.webp.jpg.
            if (needsExtension(fileName)) {
                fileName += ".jpg";
            }
        }

        if (DEBUG) {
            Log.d("ImageDownloader", "downloadPicture  url = " + url
                    + "    name = " + fileName);
        }

        File tempFile = new File(dir, fileName);

        // Web URLs are looked up in the loader cache; anything else is treated as a file path.
        if (UrlUtils.isWebUrl(url)) {
            // 如果是网络图片文件，则拷贝缓存文件到指定目录
            File cache = ImageLoader.getInstance().getCacheFile(url);
            if (cache != null && cache.exists()) {
                fileSize = FileUtils.copyFile(cache, tempFile);
            }
        } else {
            // 拷贝本地文件
            File imageFile = new File(url);
            if (imageFile.exists()) {
                fileSize = FileUtils.copyFile(imageFile, tempFile);
            }
        }
        // A zero-byte copy counts as a failure, the same as a missing source.
        boolean isDownloadSuccess = fileSize > 0;

        // 拷贝失败且网络可用时，下载文件到指定目录
        if (!isDownloadSuccess && NetworkUtils.isNetworkAvailable()) {
            // A successful download here leaves fileSize at 0, so the return value counts only
            // copied bytes.
            isDownloadSuccess = FileUtils.downloadToFile(url, tempFile);
        }

        if (isDownloadSuccess) {
            // Scans the directory so the saved file shows up in media queries.
            MediaScanHelper.scanPath(appContext, dir, null, null);
        }

        // The success text includes the directory path.
        String toastText = isDownloadSuccess ? "已保存到 " + dir : "下载图片失败";
        // 回到主线程显示Toast
        BaseApplication.getMainHandler().post(new ShowToastTask(this, toastText));

        return fileSize;
    }

    private void ensureDirectory() {
        // mkdirs also creates missing parent directories; a SecurityException is printed and the
        // caller continues.
        File dir = new File(picturesDir);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needsExtension(String name) {
        // Empty names and names without a dot need an extension; otherwise the upper-cased suffix
        // is looked up in allowedExtensions.
        boolean extensionNeeded = true;
        if (!TextUtils.isEmpty(name)) {
            int lastDot = name.lastIndexOf(".");
            if (lastDot < 0) {
                return true;
            }
            String extension = name
                    .substring(lastDot + 1).toUpperCase();
            if (allowedExtensions.contains(extension)) {
                extensionNeeded = false;
            }
        }
        return extensionNeeded;
    }

    /**
     * 图片下载，保存Handler
     */
    @SuppressLint("HandlerLeak")
    class DownloadHandler extends Handler {
        /** 下载一个图片消息标识符 */
        protected static final int DOWNLOAD_ONE_PICTURE = 1;

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only DOWNLOAD_ONE_PICTURE messages are handled, and saveImage runs on the download
            // thread.
            if (DOWNLOAD_ONE_PICTURE == msg.what) {
                String url = (String) msg.obj;
                saveImage(url);
            }
        }
    }
}
