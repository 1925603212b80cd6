/*
 * Resolves the app's data directories. The root is the app's external files directory when
 * external storage is mounted and that directory exists, otherwise the internal files directory.
 * The cache, crash and download subdirectories are built from that root and created on demand. The
 * image disk cache sits under cache/images, with a separate images folder in the internal cache
 * directory as a backup.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.os.Environment;

import com.melnetro.android.app.BaseApplication;

import java.io.File;

/**
 * 应用存储目录: 外部存储可用时在应用的外部目录下, 否则在内部files目录下
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageWritable() {
        // Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates any missing directories, including parents, and returns dir as given whatever mkdirs
     * reports. A null dir is passed through as null.
     */
    private static File ensure(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用数据根目录
     */
    public static String getStorageDir(Context context) {
        File dir = null;
        // getExternalFilesDir can return null even when storage reports mounted, so the null check
        // below covers that case as well as the unmounted one.
        if (isExternalStorageWritable()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensure(dir).getAbsolutePath();
    }

    public static String getStorageRoot(Context context) {
        return getStorageDir(context);
    }

    /**
     * Uses the application context, so it can be called without an Activity.
     */
    public static String getRootDir() {
        return getStorageDir(BaseApplication.getAppContext());
    }

    /**
     * 可清除的缓存目录(设置页统计大小并清除)
     */
    public static String getCacheDir() {
        return ensure(new File(getRootDir(), "cache")).getAbsolutePath();
    }

    /**
     * 图片磁盘缓存目录
     */
    public static String getDefaultCacheDir() {
        // Unlike getCacheDir, this images subdirectory is not created here; only its parent cache
        // directory is.
        return new File(getCacheDir(), "images").getAbsolutePath();
    }

    /**
     * 默认目录空间不足时使用的内部缓存目录
     */
    public static File getBackupCacheDir() {
        // Built on the internal cache directory, so it does not depend on the external storage
        // state.
        return ensure(new File(BaseApplication.getAppContext().getCacheDir(), "images"));
    }

    /**
     * 空间不足时清除图片磁盘缓存
     */
    public static void cleanCache() {
        // Targets only the images directory under cache and leaves the rest of the cache directory
        // alone.
        FileUtils.deleteFile(new File(getDefaultCacheDir()));
    }

    public static String getCrashDirPath() {
        return ensure(new File(getRootDir(), "crash")).getAbsolutePath();
    }

    public static File getDownloadDir() {
        return ensure(new File(getRootDir(), "download"));
    }

    public static File getImageSaveDirectory() {
        // The public Pictures folder on shared storage. It is not created here and does not fall
        // back to internal storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "melnetro");
    }

    public static File getSdcardDir(Context context) {
        // The context argument is not used.
        return Environment.getExternalStorageDirectory();
    }

    public static File getExternalDir(Context context) {
        // Unlike getStorageDir, this skips the mount check and does not create the directory.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
