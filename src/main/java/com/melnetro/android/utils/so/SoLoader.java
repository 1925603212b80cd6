/*
 * Loads a native library by short or full name, first through the loader's loadLibrary, then by
 * extracting the matching .so entry from the APK into the app's private lib directory and loading
 * it by absolute path. loadInternal drives this fallback chain. executeRelease serialises
 * extraction with a lock file beside the target, and releaseFileFromApk copies through a .tmp file
 * that is renamed into place. Load and extraction failures are caught and logged rather than
 * thrown, so the caller is not told whether the library ended up loaded.
 */
package com.melnetro.android.utils.so;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.NoProGuard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 定制化的so加载工具
 */
public final class SoLoader implements NoProGuard {
    private static final String TAG = "SoLoader";

    // 不允许实例化
    private SoLoader() {
    }

    public static void load(Context context, String soName) {
        load(context, soName, null);
    }

    public static void load(Context context, String soName, LibraryLoader libraryLoader) {
        // A null loader falls back to SystemLibraryLoader, which calls System.load and
        // System.loadLibrary.
        LibraryLoader loader = (libraryLoader == null) ? SystemLibraryLoader.create() : libraryLoader;
        loadInternal(context, soName, loader);
    }

    private static void loadInternal(Context context, String soName, LibraryLoader loader) {
        // Only an empty or null name throws; later load failures are logged, not thrown.
        if (TextUtils.isEmpty(soName)) {
            throw new IllegalArgumentException("load so library argument error,soName is null.");
        }

        // For example soName "foo" gives fullName "libfoo.so", while the first attempt uses
        // getSimpleName and passes "foo".
        String fullName = SoUtils.getFullName(soName);
        // 取so主名，剥离前缀(lib)后缀(.so)
        boolean loadSuccess = loadLibrary(loader, soName, "SO_TRY_LOAD:");
        if (!loadSuccess) {
            // 首次加载失败
            boolean needReleaseAgain = true;
            // soFile is the installer's copy in the native library directory; needReleaseAgain
            // starts true, so even when that copy exists with the right size the private lib
            // directory is still tried, and it turns false only when an extraction attempt returns
            // false.
            File soFile = new File(getNativeLibraryDir(context), fullName);
            if (!soFile.exists()) {
                // so不存在时从apk中释放
                needReleaseAgain = executeRelease(context, fullName, "SO_RELEASE_NOT_EXISTS:");
            } else {
                // so大小与apk中不一致时重新释放
                long nativeLibSize = getSoSize(new File(context.getApplicationInfo().sourceDir), new StringBuilder().append("lib/armeabi/").append(fullName).toString());
                // The size comes only from the lib/armeabi/ entry of the APK; when that entry is
                // absent getSoSize returns 0, so any non-empty installed file counts as a mismatch
                // and triggers extraction.
                if (soFile.length() != nativeLibSize) {
                    needReleaseAgain = executeRelease(context, fullName, "SO_RELEASE_NO_COMPLETE:");
                }
            }

            // 从释放目录加载，失败则再释放一次后重试
            if (needReleaseAgain) {
                File releasedDirFile = getReleaseLibDir(context);
                boolean isSuccess = load(loader, fullName, releasedDirFile.getAbsolutePath(), "SO_FULL_LOAD:");
                // Extraction is retried once, and only a successful re-extraction earns a second
                // load attempt.
                if (!isSuccess && executeRelease(context, fullName, "SO_RELEASE_AGAIN:")) {
                    isSuccess = load(loader, fullName, releasedDirFile.getAbsolutePath(), "SO_FULL_LOAD_AGAIN:");
                }

                if (isSuccess) {
                    return;
                }
            }

            // Final attempt by short name; its failure is only logged.
            loadLibrary(loader, soName, "SO_LAST_TRY_LOAD_LIBRARY:");
        }
    }

    /**
     * Returns true only when the loader call returns normally; any Throwable, UnsatisfiedLinkError
     * included, is logged under the given prefix and yields false.
     */
    private static boolean loadLibrary(LibraryLoader loader, String soName, String prefix) {
        boolean success = false;
        try {
            loader.loadLibrary(SoUtils.getSimpleName(soName));
            success = true;
        } catch (Throwable t) {
            Log.e(TAG, "SoLoader load exception.", t);
            SoUtils.saveLog(prefix, t);
        }

        return success;
    }

    /**
     * Builds the path as directory, separator, file name; an empty name or directory skips the
     * call and returns false without logging.
     */
    private static boolean load(LibraryLoader loader, String fileName, String loadFileDir, String prefix) {
        boolean success = false;
        try {
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(loadFileDir)) {
                loader.load(loadFileDir + File.separator + fileName);
                success = true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "SoLoader load exception.", t);
            SoUtils.saveLog(prefix, t);
        }

        return success;
    }

    private static File getReleaseLibDir(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the app_lib directory under the app's
        // data directory when needed.
        return context.getDir("lib", 0);
    }

    /**
     * Returns the result of the last ABI entry tried, stopping at the first that extracts; if no
     * valid lock is obtained nothing is extracted and the initial true is returned.
     */
    private static boolean executeRelease(Context context, String fileName, String prefix) {
        boolean canLoad = true;

        File parentPath = getReleaseLibDir(context);
        File distFile = new File(parentPath, fileName);
        File apk = new File(context.getApplicationInfo().sourceDir);

        FileLock fileLock = null;
        FileChannel channel = null;
        try {
            // The lock file beside the target makes extractions of the same library from different
            // processes wait on each other.
            File lockFile = new File(parentPath, fileName + ".lock");
            if (!lockFile.exists()) {
                try {
                    lockFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                channel = new RandomAccessFile(lockFile, "rw").getChannel();
                try {
                    // lock() blocks until the exclusive lock is granted; an IOException leaves
                    // fileLock null, which skips extraction.
                    fileLock = channel.lock();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 拿到文件锁
            if (fileLock != null && fileLock.isValid()) {
                // Candidates are tried in supportedAbis order, e.g. lib/arm64-v8a/libfoo.so before
                // lib/armeabi-v7a/libfoo.so.
                String[] soUris = SoUtils.getSupportedUriName(fileName);
                int len = soUris.length;
                for (int i = 0; i < len; i++) {
                    canLoad = releaseFileFromApk(apk, distFile, soUris[i]);
                    if (canLoad) {
                        break;
                    }
                }

                SoUtils.saveLog(prefix, " execute release operate,count: " + len + ", canLoad: " + canLoad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The lock is released before its channel is closed.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return canLoad;
    }

    /**
     * Returns the uncompressed size recorded for the entry, or 0 when the APK cannot be opened or
     * has no such entry, since the null entry's getSize throws and is caught.
     */
    private static long getSoSize(File sourceDir, String soUri) {
        long size = 0;
        ZipFile zip = null;

        try {
            zip = new ZipFile(sourceDir);
            ZipEntry entry = zip.getEntry(soUri);
            size = entry.getSize();
        } catch (Exception e) {
            Log.e(TAG, "SoLoader getSoSize exception.", e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }

    /**
     * Copies the entry into dst plus .tmp and renames that over dst only if at least one byte was
     * copied; a missing APK returns false, and a missing entry makes getInputStream throw, which
     * is caught and also returns false.
     */
    private static boolean releaseFileFromApk(File apkPath, File dst, String uri) {
        boolean released = false;
        ZipFile zip = null;
        InputStream input = null;
        FileOutputStream fos = null;
        Log.e(TAG, "releaseFileFromApk: " + "apkPath" + apkPath + ", dst: " + dst + ", uri: " + uri);
        File tmpFile = new File(dst.getAbsoluteFile() + ".tmp");
        if (apkPath.exists()) {
            try {
                zip = new ZipFile(apkPath);
                input = zip.getInputStream(zip.getEntry(uri));
                fos = new FileOutputStream(tmpFile);

                // The 256 is in KiB, so the copy buffer is 256 KiB.
                if (SoUtils.copyStream(input, fos, 256) > 0) {
                    released = tmpFile.renameTo(dst);
                }
            } catch (Exception e) {
                Log.e(TAG, "SoLoader releaseFileFromApk exception.", e);
            } finally {

                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return released;
    }

    @SuppressLint("NewApi")
    private static String getNativeLibraryDir(Context context) {
        String dir = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (SoUtils.hasGingerbread()) {
                dir = pi.applicationInfo.nativeLibraryDir;
            } else {
                dir = new File(pi.applicationInfo.dataDir, "lib").getAbsolutePath();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return dir;
    }
}
