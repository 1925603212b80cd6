/*
 * Receives download broadcasts for the update package. When the task is complete and the file is
 * signed like the app, it records completion through ApkDownloader.onApkInstalled. It then
 * launches the installer only for downloads started by hand.
 */
package com.melnetro.android.features.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.utils.PackageUtils;

import java.util.Arrays;
import java.util.HashSet;

public class DownloadInstallReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data is the task URI. An unknown task yields a null state and the broadcast
        // is ignored.
        Uri uri = intent.getData();
        DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
        if (state != null) {
            if (DEBUG) {
                state.printState();
            }
            if (state.isCompleted()) { // download complete
                // A file that fails the check is left in place, and the task preferences stay as
                // they were.
                if (!isSignedLikeApp(context, state.getPath())) {
                    return;
                }
                // The mode must be read before onApkInstalled, which removes the mode preference.
                // Read afterwards, isSilentDownloadMode would return false and silent downloads
                // would start installing.
                boolean silent = ApkDownloader.isSilentDownloadMode();
                ApkDownloader.onApkInstalled(state.getPath());
                // Silent downloads stop here and stay on disk. The hand-mode install uses
                // state.getData() rather than the file path.
                if (silent) {
                    return;
                }
                // hand mode do install
                PackageUtils.installApk(context, state.getData());
            }
        }
    }

    /**
     * Same rule as ApkDownloader's check: the package name must match and the signature sets must
     * be equal, and any lookup failure returns false.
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
}
