/*
 * Downloads the update package into the download directory and tracks the task through three
 * preferences: task URI, version and mode. downloadApk reuses an unfinished task for the same
 * version, or installs an existing file that passes installExistingApk's checks; otherwise it
 * starts a new download. When a download completes, DownloadInstallReceiver calls onApkInstalled.
 * That stores the file's MD5 under md5PrefKey(version) and clears the three task preferences.
 * verifyApkMd5 later compares a file against that stored value, and isSilentDownloadMode reads the
 * mode saved here.
 */
package com.melnetro.android.features.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.android.utils.security.Md5Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * download and install apk
 */
public class ApkDownloader {
    /**
     * start to download apk.
     */
    public static void downloadApk(String version, String url, boolean isSilent) {
        // The saved URI and version let a repeat request for the same version find the existing
        // task instead of starting a second one.
        String downId = PrefsUtils.getString("apk_uri", "");
        String lastDownVersion = PrefsUtils.getString("apk_ver", "");
        if (TextUtils.equals(lastDownVersion, version) && !TextUtils.isEmpty(downId)) {
            Uri uri = Uri.parse(downId);
            DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
            if (state != null && !state.isCompleted()) {
                // An unfinished task is kept when this call is silent or when the saved mode is
                // not silent. For example, a silent task is running and the user confirms by hand:
                // isSilent is false and isSilentDownloadMode is true, so the task is cancelled and
                // restarted below.
                if (isSilent || !isSilentDownloadMode()) {
                    // reuse running/paused task
                    if (!state.isRunning()) {
                        DownloadManager.getInstance().resumeDownload(uri);
                    }
                    return;
                }
                // silent task -> hand mode: cancel and download again
                DownloadManager.getInstance().cancelDownload(uri);
            }
        }

        // With no download directory the method returns without starting anything or touching the
        // preferences.
        File parent = StorageUtils.getDownloadDir();
        String path = parent != null ? parent.getAbsolutePath() : null;
        String name = path != null ? "melnetro.apk" : null;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return;
        }

        // A file that passes the checks is installed and no network download happens. The
        // receiver's class name goes to the download manager with the new task.
        if (!installExistingApk(path, name, version)) {
            String className = DownloadInstallReceiver.class.getCanonicalName();

            Uri uri = DownloadManager.getInstance().startDownload(url, path, name, className, !isSilent, false);
            // The preferences are written only when the manager returns a URI. After a null result
            // nothing is recorded, so the next call starts fresh.
            if (uri != null) {
                PrefsUtils.setString("apk_uri", uri.toString());
                PrefsUtils.setString("apk_ver", version);
                PrefsUtils.setString("apk_down_mode", isSilent ? "download_silence" : "download_by_hand");
            }
        }
    }

    /**
     * Only a running task counts as pending; a paused, finished or unknown task returns false.
     */
    public static boolean hasPendingDownload() {
        String downId = PrefsUtils.getString("apk_uri", "");
        if (!TextUtils.isEmpty(downId)) {
            Uri uri = Uri.parse(downId);
            DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
            if (state != null && state.isRunning()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The file must match the MD5 stored for this version and be signed like the app. Otherwise it
     * is renamed to "melnetro.apkold" and deleted on a background thread, freeing the name at
     * once; if the rename fails the file stays.
     */
    private static boolean installExistingApk(String path, String name, String version) {
        boolean installed = false;
        File file = new File(path, name);
        if (file.exists()) {
            // The signature check runs only after the MD5 matches, because && short-circuits.
            if (verifyApkMd5(file, version)
                    && isSignedLikeApp(MelneTroApplication.getAppContext(), file.getPath())) {
                PackageUtils.installApk(MelneTroApplication.getAppContext(), file.getPath());
                installed = true;
            } else {
                File target = new File(path, name + "old");
                if (file.renameTo(target)) {
                    new Thread(new FileDeleteRunnable(target)).start();
                }
            }
        }
        return installed;
    }

    /**
     * Without a recorded version no MD5 is stored, but the three task preferences are still
     * cleared. After that, downloadApk's reuse branch and hasPendingDownload no longer see the
     * task.
     */
    public static void onApkInstalled(String path) {
        String lastDownVersion = PrefsUtils.getString("apk_ver", "");
        if (!TextUtils.isEmpty(lastDownVersion)) {
            String md5 = Md5Utils.getFileMd5(new File(path), false);
            PrefsUtils.setString(md5PrefKey(lastDownVersion), md5);
        }
        PrefsUtils.remove("apk_uri");
        PrefsUtils.remove("apk_ver");
        PrefsUtils.remove("apk_down_mode");
    }

    /**
     * Returns false for a null or missing file. Otherwise it is true only when the file's current
     * MD5 equals the one stored for this version.
     */
    public static boolean verifyApkMd5(File file, String version) {
        boolean verified = false;
        if (file != null && file.exists()) {
            String realMd5 = Md5Utils.getFileMd5(file, false);
            String storedMd5 = PrefsUtils.getString(md5PrefKey(version), "");
            verified = TextUtils.equals(storedMd5, realMd5);
        }
        return verified;
    }

    /**
     * Uses the same directory and name as downloadApk, so it points at the file that method
     * writes; returns null when there is no download directory.
     */
    public static File getApkFile() {
        File file = null;
        File parent = StorageUtils.getDownloadDir();
        String path = parent != null ? parent.getAbsolutePath() : null;
        String name = path != null ? "melnetro.apk" : null;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            file = new File(path, name);
        }
        return file;
    }

    /**
     * For example, version "2.3.1" gives the key "apk_md5_2.3.1".
     */
    public static String md5PrefKey(String version) {
        return "apk_md5_" + version;
    }

    /**
     * The archive must carry this app's package name and a non-empty signature set equal to the
     * installed app's. Comparing sets ignores order and duplicates. A missing installed package
     * returns false.
     */
    private static boolean isSignedLikeApp(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !TextUtils.equals(context.getPackageName(), archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return appInfo.signatures != null
                    && new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                            .equals(new HashSet<Signature>(Arrays.asList(appInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The mode is written by downloadApk and removed by onApkInstalled, so this is false before
     * any download and after completion is recorded.
     */
    public static boolean isSilentDownloadMode() {
        return TextUtils.equals("download_silence", PrefsUtils.getString("apk_down_mode", ""));
    }
}
