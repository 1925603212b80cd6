/*
 * Checks for an installed app by asking the PackageManager for its package info; isQqInstalled
 * applies this to one fixed package id.
 */
package com.bravadex.android.service.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInstallUtils {
    public static boolean isQqInstalled(Context ctx) {
        return isAppInstalled(ctx,"com.tencent.mobileqq");
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean result = false;

        // getPackageInfo throws NameNotFoundException when the package is absent; the catch turns
        // that, or any other exception, into false.
        try {
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
