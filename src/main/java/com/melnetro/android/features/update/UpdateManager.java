/*
 * Singleton that holds the latest UpdateInfo and decides when to prompt or to download silently.
 * checkUpdate runs UpdateInfoParser, which calls setUpdateInfo. showUpdateIfNeeded and
 * startSilentDownload both require valid info and a version newer than the installed one. The
 * version is also saved to preferences, so hasUnhandledVersion still works when this instance
 * holds no info, for example after release.
 */
package com.melnetro.android.features.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.features.launch.ActionDispatcher;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PrefsUtils;

import java.io.File;

/**
 * 管理app升级相关
 */
public final class UpdateManager {

    /**
     * Set when a prompt is shown; nothing in this class clears it.
     */
    private boolean mDialogShown;

    /**
     * 单例
     */
    private static UpdateManager sInstance;
    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }

        return sInstance;
    }

    /**
     * The next getInstance creates a fresh manager with no info and mDialogShown false.
     */
    public static synchronized void release() {
        sInstance = null;
    }

    /**
     * 初始化
     */
    private UpdateManager() {
    }

    /**
     * 升级信息
     */
    private UpdateInfo mUpdateInfo;

    /**
     * 更新升级信息。
     */
    void setUpdateInfo(UpdateInfo info) {
        mUpdateInfo = info;
        // A null info stores an empty version.
        PrefsUtils.setString("prefs_key_update_version", info != null ? info.version : "");
    }

    /**
     * 判断是否有未处理的更新版本。
     */
    public boolean hasUnhandledVersion() {
        // For example, a fresh instance with "2.0" saved in preferences falls back to that value
        // and compares it with the installed version.
        String updateVersion = mUpdateInfo != null ? mUpdateInfo.version : "";
        if (TextUtils.isEmpty(updateVersion)) {
            updateVersion = PrefsUtils.getString("prefs_key_update_version", "");
        }
        return PackageUtils.isNewerVersion(updateVersion);
    }

    /**
     * 查看是否需要升级并根据条件决定是否升级
     * @param isSilent 是否是静默提示。
     * @return 是否进行了升级弹窗提示操作。
     */
    public boolean showUpdateIfNeeded(Context activity, boolean isSilent) {
        boolean showedPopup = false;
        UpdateInfo info = mUpdateInfo;
        if (info != null && info.isValid()) {
            // An ignored version suppresses only silent prompts; a non-silent check still shows
            // the dialog.
            if (!(isSilent && isIgnoredVersion(info.version))) {
                if (hasUnhandledVersion()) {
                    UpdateDialog.showUpdateDialog(activity, info, isSilent);
                    mDialogShown = true;
                    showedPopup = true;
                }
            }
        }
        return showedPopup;
    }

    /**
     * start to download on wifi silently.
     */
    public void startSilentDownload() {
        // Each guard returns early: no Wi-Fi, invalid info, a task already running, an ignored
        // version, or no newer version.
        if (!NetworkUtils.isWifi()) {
            return;
        }

        UpdateInfo info = mUpdateInfo;
        if (info == null || !info.isValid()) {
            return;
        }

        if (ApkDownloader.hasPendingDownload()) {
            return;
        }

        if (isIgnoredVersion(info.version)) {
            return;
        }

        if (!hasUnhandledVersion()) {
            return;
        }

        String version = info.version;
        String url = info.url;
        File file = ApkDownloader.getApkFile();
        // The download is skipped when the file exists and its MD5 matches the value
        // onApkInstalled recorded for this version.
        if (file == null || !file.exists() || !ApkDownloader.verifyApkMd5(file, version)) {
            ApkDownloader.downloadApk(version, url, true);
        }
    }

    public void installPendingApk() {
        String uriStr = PrefsUtils.getString("apk_uri", "");
        if (!TextUtils.isEmpty(uriStr)) {
            Uri uri = Uri.parse(uriStr);
            DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
            if (state != null) {
                // Only a running silent task is paused; a task started by hand keeps running.
                if (state.isRunning() && ApkDownloader.isSilentDownloadMode()) {
                    DownloadManager.getInstance().pauseDownload(uri);
                }
            }
        }
    }

    /**
     * 升级弹窗显示状态。
     */
    public boolean isDialogShown() {
        return mDialogShown;
    }

    /**
     * 检查升级。
     */
    public void checkUpdate(OnUpdateCompleteListener listener) {
        ActionDispatcher dispatcher = new ActionDispatcher();
        dispatcher.addAction(new UpdateInfoParser());
        // The listener is called through UpdateCompleteRunnable, the dispatcher's post runnable.
        dispatcher.setPostRunnable(new UpdateCompleteRunnable(this, listener));
        dispatcher.start();
    }

    public interface OnUpdateCompleteListener {
        public void onComplete();
    }

    /**
     * 是否是忽略的版本。
     */
    private boolean isIgnoredVersion(String version) {
        // An empty preference means no version is ignored.
        String ignoredVersion = PrefsUtils.getString("prefs_key_ignore_update_version", "");
        return !TextUtils.isEmpty(ignoredVersion) && TextUtils.equals(version, ignoredVersion);
    }
}
