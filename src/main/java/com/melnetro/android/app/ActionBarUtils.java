/*
 * Static action bar helpers: shared color constants and the status bar height, which is zero
 * unless SystemBarTintManager reports tint support.
 */
package com.melnetro.android.app;

import android.graphics.Color;

public class ActionBarUtils {

    public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    public static final int COLOR_TEXT_DARK = Color.parseColor("#333333");
    public static final int COLOR_SHADOW_TRANSLUCENT = Color.parseColor("#33000000");

    /**
     * 是否支持设置TintStatusBar
     *
     * @return true：支持，false：不支持
     */
    public static boolean isStatusBarTintSupported() {
        return SystemBarTintManager.isSupported();
    }

    /**
     * Reads the height through the application context, so it needs no page or view.
     */
    public static int getStatusBarHeight() {
        if (isStatusBarTintSupported()) {
            return ActionBar.getStatusBarHeight(MelneTroApplication.getAppContext());
        }
        return 0;
    }

}
