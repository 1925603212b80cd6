/*
 * Answers questions about installed packages and this app's own version, and starts the system
 * installer for an APK. The version code and version name are read from the package manager once
 * and cached in static fields. A failed read is not cached, so the next call tries again.
 * isNewerVersion and getVersionNumber both rely on parseVersionParts, which splits a version
 * string into exactly four numeric parts.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;

import java.io.File;

public class PackageUtils {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * -1 marks a value not read yet; any value of 0 or more is kept.
     */
    private static int versionCode = -1;
    private static String versionName;


    public static boolean isPackageInstalled(Context context, String packageName) {
        // check if an App is installed
        boolean ifInstalled = false;
        try {
            // getPackageInfo throws for a missing package; the catch handles it and leaves the
            // result false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (packageInfo != null) {
                ifInstalled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifInstalled;
    }

    public static boolean installApk(Context context, String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            Uri uri = Uri.parse(apkPath);
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(apkPath));
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK lets a context that is not an Activity, such as the application, start
                // the installer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // True means only that the installer screen was started, not that the installation
                // finished.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int getVersionCode() {
        if (versionCode >= 0) {
            return versionCode;
        } else {
            try {
                Context appcontext = BaseApplication.getAppContext();
                PackageInfo packageInfo = appcontext.getPackageManager().getPackageInfo(appcontext.getPackageName(), 0);

                versionCode = packageInfo.versionCode;
                return versionCode;
            } catch (Exception e) {
                e.printStackTrace();

                // On failure 0 is returned, but -1 is kept so the next call reads the value again.
                versionCode = -1;
                return 0;
            }
        }
    }

    public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            try {
                Context appcontext = BaseApplication.getAppContext();
                PackageInfo packageInfo = appcontext.getPackageManager().getPackageInfo(appcontext.getPackageName(), 0);

                // A null versionName from the package is returned but not kept, because the cache
                // check treats null as empty.
                versionName = packageInfo.versionName;
                return versionName;
            } catch (Exception e) {
                e.printStackTrace();

                // Same retry rule as getVersionCode; on failure callers get "" rather than null.
                versionName = null;
                return "";
            }
        }
    }

    public static long[] getInstallAndUpdateTimes() {
        long[] timesInfo = new long[2];
        Context appContext = BaseApplication.getAppContext();
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Both times are in milliseconds since the epoch, and both stay 0 if the lookup fails.
            timesInfo[0] = packageInfo.firstInstallTime;
            timesInfo[1] = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timesInfo;
    }

    /**
     * Empty input gives false. True only when the given version parses strictly higher, part by
     * part. An unparseable version ranks below any valid one, so any valid version beats an
     * unparseable current name.
     */
    public static boolean isNewerVersion(String version) {
        boolean newerVersion = false;
        if (!TextUtils.isEmpty(version)) {
            int[] current = parseVersionParts(getVersionName());
            int[] check = parseVersionParts(version);
            if (check != null) {
                if (current == null) {
                    newerVersion = true;
                } else {
                    for (int i = 0; i < 4; i++) {
                        if (check[i] != current[i]) {
                            newerVersion = check[i] > current[i];
                            break;
                        }
                    }
                }
            }
        }
        return newerVersion;
    }

    public static int getVersionNumber(){
        return parseVersionNumber(getVersionName());
    }

    private static int parseVersionNumber(String versionStr) {
        int versionCode = -1;
        final int[] parts = parseVersionParts(versionStr);
        if (parts != null) {
            versionCode = parts[0] * 10000 + parts[1] * 1000 + parts[2] * 100 + parts[3];
        }
        return versionCode;
    }

    private static int[] parseVersionParts(String versionStr) {
        if (!TextUtils.isEmpty(versionStr)) {
            final String[] parts = versionStr.split("\\.");
            // Exactly four parts are required, so 1.2.3 or 1.2.3.4.5 give null. ArrayUtils.length
            // returns -1 for a null array.
            if (ArrayUtils.length(parts) == 4) {
                int[] result = new int[4];
                for (int i = 0; i < 4; i++) {
                    result[i] = StringUtils.parseInt(parts[i], -1);
                    // A negative part rejects the whole string; -1 is the default passed to
                    // StringUtils.parseInt.
                    if (result[i] < 0) {
                        return null;
                    }
                }
                return result;
            }
        }
        return null;
    }
}
