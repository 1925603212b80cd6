/*
 * Picks a per-API way to colour the status bar behind app content and wraps content views so they
 * get no top system inset. create returns a LollipopTintManager on API 21 and up, where the colour
 * is set on the window itself; a KitKatTintManager on API 19 and 20, where the window is made
 * translucent and a coloured placeholder View is added to the decor view; and null below 19.
 * Callers set the colour and enabled state on the returned object and attach whatever wrapView
 * returns. KitKat sizing comes from SystemBarConfig, which reads the platform's own dimension
 * resources by name.
 */
package com.melnetro.android.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melnetro.android.ui.widget.FitSystemWindows;
import com.melnetro.android.ui.widget.FitWindowsFrameLayout;

import java.lang.reflect.Method;

/**
 * 沉浸式管理类
 */
public abstract class SystemBarTintManager {
    /**
     * 获取沉浸式管理类
     */
    public static SystemBarTintManager create(Activity activity) {
        // Stays null below API 19, so callers must null-check the result.
        SystemBarTintManager manager = null;
        if (Build.VERSION.SDK_INT >= 21) {
            manager = new LollipopTintManager(activity);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // The translucent flag is set before the manager is built, so its constructor sees
            // FLAG_TRANSLUCENT_STATUS, marks the status bar translucent and adds the placeholder;
            // tinting is then switched on so the placeholder becomes visible.
            setTranslucentFlag(activity, true);
            manager = new KitKatTintManager(activity);
            manager.setStatusBarTintEnabled(true);
        }

        return manager;
    }

    public static boolean isSupported() {
        // The KitKat test already covers Lollipop, so this is true exactly when SDK_INT is 19 or
        // more.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    private static void setTranslucentFlag(Activity activity, boolean on) {
        // Reads the current attributes, sets or clears only FLAG_TRANSLUCENT_STATUS, and writes
        // them back so every other window flag is kept.
        Window win = activity.getWindow();
        WindowManager.LayoutParams attributes = win.getAttributes();
        final int statusBarFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            attributes.flags |= statusBarFlag;
        } else {
            attributes.flags &= ~statusBarFlag;
        }
        win.setAttributes(attributes);
    }

    /**
     * 设置状态栏颜色
     */
    public abstract void setStatusBarTintColor(int color);

    /**
     * 设置状态栏是否需要沉浸式效果
     */
    public abstract void setStatusBarTintEnabled(boolean enabled);

    /**
     * 包装内容View，使其适配系统栏区域
     */
    public abstract View wrapView(View target);




    /**
     * Emulates a tinted status bar on API 19 and 20: with the status bar translucent, the app
     * draws its own View of status-bar height at the top of the decor view and colours that View.
     */
    @SuppressLint("RtlHardcoded")
    public static class KitKatTintManager extends SystemBarTintManager {

        private final SystemBarConfig config;
        /**
         * Set in the constructor from theme attributes or window flags; statusBarView exists only
         * when this is true, which is why both setters check it before touching the view.
         */
        private boolean statusBarTranslucent;
        /**
         * Forced to false when SystemBarConfig finds no navigation bar, so no nav placeholder is
         * added.
         */
        private boolean navBarTranslucent;
        private boolean tintEnabled;
        private View navBarView;
        private View statusBarView;

        /**
         * Value of the system property qemu.hw.mainkeys, read once per process; it stays null
         * below API 19 or when the lookup throws, and checkNavBarPresent then ignores it.
         */
        private static String systemNavOverride;
        static {
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    // android.os.SystemProperties is a hidden platform class, so its get(String)
                    // is found and invoked by reflection; any failure is swallowed.
                    Class c = Class.forName("android.os.SystemProperties");
                    Method get = c.getDeclaredMethod("get", String.class);
                    get.setAccessible(true);
                    systemNavOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
                } catch (Exception e) {
                    systemNavOverride = null;
                }
            }
        }

        @TargetApi(19)
        public KitKatTintManager(Activity activity) {
            Window win = activity.getWindow();
            ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

            // check theme attrs
            if (Build.VERSION.SDK_INT >= 19) {
                // Theme attributes and window flags are combined: either source alone is enough to
                // mark a bar translucent.
                int[] attrs = {android.R.attr.windowTranslucentStatus,
                        android.R.attr.windowTranslucentNavigation};
                TypedArray a = activity.obtainStyledAttributes(attrs);
                try {
                    statusBarTranslucent = a.getBoolean(0, false);
                    navBarTranslucent = a.getBoolean(1, false);
                } finally {
                    // Recycled in finally so the TypedArray goes back to its pool even if a read
                    // throws.
                    a.recycle();
                }

                // check window flags
                WindowManager.LayoutParams winParams = win.getAttributes();
                int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                if ((winParams.flags & bits) != 0) {
                    statusBarTranslucent = true;
                }
                bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                if ((winParams.flags & bits) != 0) {
                    navBarTranslucent = true;
                }

            }

            // SystemBarConfig gets the flags as found; the nav flag is then cleared when the
            // measured nav bar height is 0.
            config = new SystemBarConfig(activity, statusBarTranslucent, navBarTranslucent);
            if (!config.hasNavBar()) {
                navBarTranslucent = false;
            }
            // The status view is added first but reads navBarTranslucent, which is final by now,
            // to leave room for a nav bar on the right.
            if (statusBarTranslucent) {
                addStatusBarView(activity, decorViewGroup);
            }
            if (navBarTranslucent) {
                addNavBarView(activity, decorViewGroup);
            }
        }

        /**
         * Enable tinting of the system status bar.
         *
         * If the platform is running Jelly Bean or earlier, or translucent system
         * UI modes have not been enabled in either the theme or via window flags,
         * then this method does nothing.
         *
         * @param enabled True to enable tinting, false to disable it
         *                (default).
         */
        @Override
        public void setStatusBarTintEnabled(boolean enabled) {
            // The placeholder starts GONE, so nothing is drawn until this is called with true;
            // when the status bar is not translucent there is no view and only the flag is stored.
            tintEnabled = enabled;
            if (statusBarTranslucent) {
                statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Apply the specified color tint to the status bar.
         *
         * @param color The color of the background tint.
         */
        @Override
        public void setStatusBarTintColor(int color) {
            // Without a translucent status bar there is no placeholder, so the colour is dropped.
            if (statusBarTranslucent) {
                statusBarView.setBackgroundColor(color);
            }
        }

        /**
         * Builds a full-width View as tall as the status bar, pinned to the top of the decor view.
         * When a translucent nav bar sits on the right (isTablet false), a right margin equal to
         * the nav bar width keeps the strip off it; for example navBarWidth 96 px gives
         * rightMargin 96.
         */
        private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
            statusBarView = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            if (navBarTranslucent && !config.isTablet()) {
                params.rightMargin = config.getNavBarWidth();
            }
            statusBarView.setLayoutParams(params);
            // Default tint is black with alpha 0x33, about 20% opacity (51 / 255 = 0.2), until
            // setStatusBarTintColor replaces it.
            statusBarView.setBackgroundColor(0x33000000);
            statusBarView.setVisibility(View.GONE);
            statusBarView.setContentDescription("沉浸式占位的View");
            decorViewGroup.addView(statusBarView);
        }

        /**
         * When isTablet is true the nav bar runs along the bottom, so the view is full width and
         * nav-bar height; otherwise it is a right-hand column nav-bar width wide and full height.
         */
        private void addNavBarView(Context context, ViewGroup decorViewGroup) {
            navBarView = new View(context);
            FrameLayout.LayoutParams params;
            if (config.isTablet()) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        config.getNavBarHeight());
                params.gravity = Gravity.BOTTOM;
            } else {
                params = new FrameLayout.LayoutParams(
                        config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
            }
            navBarView.setLayoutParams(params);
            navBarView.setBackgroundColor(0x33000000);
            // Added hidden; no method here changes its visibility.
            navBarView.setVisibility(View.GONE);
            navBarView.setContentDescription("NavBarTintView");
            decorViewGroup.addView(navBarView);
        }

        /**
         * Makes the content fit system windows, inserting a FitWindowsFrameLayout parent when the
         * target does not implement FitSystemWindows, and attaches a TopInsetListener so no top
         * inset is applied to the content.
         */
        @Override
        public View wrapView(View view) {
            View rootView;
            if (isSupported()) {
                if (FitSystemWindows.class.isInstance(view)) {
                    rootView = view;
                } else {
                    // The target becomes the new layout's child, so callers must attach the
                    // returned view rather than the original one.
                    rootView = new FitWindowsFrameLayout(view.getContext());
                    ((FitWindowsFrameLayout)rootView).addView(view);
                }
                ((FitSystemWindows) rootView).setOnFitSystemWindowsListener(new TopInsetListener(this));
                ViewCompat.setFitsSystemWindows(rootView, true);
            } else {
                rootView = view;
            }
            return rootView;
        }

        /**
         * Class which describes system bar sizing and other characteristics for the current
         * device configuration.
         *
         */
        public static class SystemBarConfig {

            private final boolean translucentStatus;
            private final boolean translucentNav;
            private final int statusBarHeight;
            private final int actionBarHeight;
            private final boolean hasNavBar;
            private final int navBarHeight;
            private final int navBarWidth;
            private final boolean portrait;
            private final float smallestWidthDp;

            /**
             * Every value is measured once here, so it reflects the orientation and display at
             * construction time; a rotated screen needs a new config.
             */
            private SystemBarConfig(Activity activity,
                                    boolean translucentStatusBar, boolean traslucentNavBar) {
                Resources res = activity.getResources();
                // Set before the nav bar sizes are computed, because computeNavBarHeight picks its
                // resource name from it.
                portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                smallestWidthDp = computeSmallestWidthDp(activity);
                statusBarHeight = getDimenByName(res, "status_bar_height");
                actionBarHeight = computeActionBarHeight(activity);
                navBarHeight = computeNavBarHeight(activity);
                navBarWidth = computeNavBarWidth(activity);
                // Derived from the height, so a device whose nav bar dimension resource is missing
                // or 0 counts as having no nav bar.
                hasNavBar = (navBarHeight > 0);
                translucentStatus = translucentStatusBar;
                translucentNav = traslucentNavBar;
            }

            @TargetApi(14)
            private int computeActionBarHeight(Context context) {
                int result = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    TypedValue tv = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                    result = TypedValue.complexToDimensionPixelSize(tv.data,
                            context.getResources().getDisplayMetrics());
                }
                return result;
            }

            @TargetApi(14)
            private int computeNavBarHeight(Context context) {
                Resources res = context.getResources();
                int result = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (checkNavBarPresent(context)) {
                        final String key = portrait
                                ? "navigation_bar_height"
                                : "navigation_bar_height_landscape";
                        result = getDimenByName(res, key);
                    }
                }
                return result;
            }

            @TargetApi(14)
            private int computeNavBarWidth(Context context) {
                Resources res = context.getResources();
                int result = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (checkNavBarPresent(context)) {
                        result = getDimenByName(res, "navigation_bar_width");
                    }
                }
                return result;
            }

            @TargetApi(14)
            private boolean checkNavBarPresent(Context context) {
                boolean hasNavBar;
                final Resources res = context.getResources();
                final int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
                if (id != 0) {
                    hasNavBar = res.getBoolean(id);

                    // check override flag (see static block)
                    if ("1".equals(systemNavOverride)) {
                        hasNavBar = false;
                    } else if ("0".equals(systemNavOverride)) {
                        hasNavBar = true;
                    }
                } else {
                    hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
                }

                return hasNavBar;
            }

            /**
             * Looks up a dimension in the android package by name and returns its pixel size; 0
             * when the name is not found, since getIdentifier then returns 0.
             */
            private int getDimenByName(Resources res, String name) {
                int result = 0;

                final int resourceId = res.getIdentifier(name, "dimen", "android");
                if (resourceId > 0) {
                    result = res.getDimensionPixelSize(resourceId);
                }
                return result;
            }

            @SuppressLint("NewApi")
            private float computeSmallestWidthDp(Activity activity) {
                DisplayMetrics dm = new DisplayMetrics();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                } else {
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                }

                // Smaller side in dp: a 1080 x 1920 px screen at density 3 gives min(360, 640) =
                // 360.
                return Math.min(dm.widthPixels / dm.density, dm.heightPixels / dm.density);
            }

            /**
             * Should a navigation bar appear at the bottom of the screen in the current
             * device configuration? A navigation bar may appear on the right side of
             * the screen in certain configurations.
             *
             * @return True if navigation should appear at the bottom of the screen, False otherwise.
             */
            public boolean isTablet() {
                // True for a smallest width of 600 dp or more and for every portrait screen; a 360
                // dp phone is true in portrait and false in landscape, where the add methods place
                // the nav bar on the right.
                return smallestWidthDp >= 600 || portrait;
            }

            /**
             * Get the height of the system status bar.
             *
             * @return The height of the status bar (in pixels).
             */
            public int getStatusBarHeight() {
                return statusBarHeight;
            }

            /**
             * Does this device have a system navigation bar?
             *
             * @return True if this device uses soft key navigation, False otherwise.
             */
            public boolean hasNavBar() {
                return hasNavBar;
            }

            /**
             * Get the height of the system navigation bar.
             *
             * @return The height of the navigation bar (in pixels). If the device does not have
             * soft navigation keys, this will always return 0.
             */
            public int getNavBarHeight() {
                return navBarHeight;
            }

            /**
             * Get the width of the system navigation bar when it is placed vertically on the screen.
             *
             * @return The width of the navigation bar (in pixels). If the device does not have
             * soft navigation keys, this will always return 0.
             */
            public int getNavBarWidth() {
                return navBarWidth;
            }
        }
    }
    /**
     * On API 21 and up the window draws the status bar background itself, so no placeholder view
     * is needed and the colour is set on the window.
     */
    @TargetApi(21)
    public static class LollipopTintManager extends SystemBarTintManager {
        /**
         * Starts false, and setStatusBarTintColor does nothing until setStatusBarTintEnabled(true)
         * has been called, so enable first and colour second.
         */
        private boolean tintEnabled;
        private Activity mActivity;

        public LollipopTintManager(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * Apply the specified color tint to the status bar.
         *
         * @param color The color of the background tint.
         */
        @Override
        public void setStatusBarTintColor(int color) {
            if (tintEnabled) {
                Window window = mActivity.getWindow();
                // setStatusBarColor takes effect only when translucent status is cleared and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Lets content lay out behind the status bar; this call replaces any system UI
                // visibility flags already on the decor view.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(color);
            }
        }

        /**
         * Enable tinting of the system status bar.
         *
         * @param enabled True to enable tinting, false to disable it
         *                (default).
         */
        @Override
        public void setStatusBarTintEnabled(boolean enabled) {
            tintEnabled = enabled;
        }

        @Override
        public View wrapView(View target) {
            // Unlike the KitKat version the target itself is returned; its top inset is removed by
            // WindowInsetsListener instead of a wrapper layout.
            if (isSupported()) {
                ViewCompat.setOnApplyWindowInsetsListener(target, new WindowInsetsListener(this));
                ViewCompat.setFitsSystemWindows(target, true);
            }
            return target;
        }
    }
}
