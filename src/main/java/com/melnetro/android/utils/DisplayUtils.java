/*
 * Reads screen metrics and converts dp to pixels, caching results in static fields. The
 * DisplayMetrics object comes from the first non-null context and is reused by every later call.
 * The real screen size is computed once and the same Point object is returned each time.
 */
package com.melnetro.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * Set once by initMetrics. The first call that reaches it must pass a non-null context, or the
     * read that follows has no object to read from.
     */
    private static DisplayMetrics displayMetrics;

    private static Point realSize;

    public static int getScreenWidth(Context context) {
        initMetrics(context);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        initMetrics(context);
        return displayMetrics.heightPixels;
    }

    public static float getDensity(Context context) {
        initMetrics(context);
        return displayMetrics.density;
    }

    public static int getDensityDpi(Context context) {
        initMetrics(context);
        return displayMetrics.densityDpi;
    }

    private static void initMetrics(Context context) {
        // Later contexts are ignored once the metrics are cached.
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = getDensity(context);
        // The product is truncated and raised to at least 1: 0.3 dp at density 2.0 gives 0.6,
        // which is cut to 0 and returned as 1, while 10 dp gives 20.
        return Math.max((int) (dp * scale), 1);
    }


    @SuppressLint("NewApi")
    public static Point getRealScreenSize(Context context) {
        if (DisplayUtils.realSize != null) {
            // Callers share this Point, so changing it alters what later calls return.
            return DisplayUtils.realSize;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayUtils.realSize = new Point();

        // getRealSize is public from API 17 and does not subtract system decorations; older
        // releases try the hidden method by reflection.
        if (AndroidVersion.isAtLeastJellyBeanMr1()) {
            display.getRealSize(DisplayUtils.realSize);

        } else {
            try {
                Method getRealSize = Display.class.getDeclaredMethod("getRealSize", Point.class);
                getRealSize.setAccessible(true);
                getRealSize.invoke(display, realSize);

            } catch (Throwable e) {}

            // If reflection failed or gave zero, getSize is used instead, and it may leave out
            // system decorations.
            if (DisplayUtils.realSize.x <= 0 || DisplayUtils.realSize.y <= 0) {
                display.getSize(realSize);
            }
        }

        return DisplayUtils.realSize;
    }

}
