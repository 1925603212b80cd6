/*
 * Carries state for launches that come from outside the app. A boolean Intent extra marks the
 * launching Intent, and the pending route string waits in AppCache.
 */
package com.melnetro.android.core.external;

import android.content.Intent;

import com.melnetro.android.utils.cache.AppCache;

/**
 * 描述：三方跳转帮助类
 */
public class ExternalJumpHelper {

    public static boolean isJumpFromExternal(Intent intent) {

        if (intent != null) {
            return intent.getBooleanExtra("jumpFromExternal", false);
        }

        return false;
    }

    public static void markJumpFromExternal(Intent intent) {

        if (intent != null) {
            intent.putExtra("jumpFromExternal", true);
        }
    }

    public static void saveExternalData(String data) {
        AppCache.put("data_external", data);
    }

    /**
     * Reads through remove, so each saved string goes to the first caller only.
     */
    public static String getExternalData() {
        return (String) AppCache.remove("data_external");
    }

}
