/*
 * Converts dip to pixels using display metrics that are cached from the first non-null context and
 * reused afterwards.
 */
package com.melnetro.android.reader.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static DisplayMetrics displayMetrics;


    public static float getDensity(Context context) {
        initDisplayMetrics(context);
        return displayMetrics.density;
    }

    private static void initDisplayMetrics(Context context) {
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static int dipToPx(Context context, float dip) {
        float density = getDensity(context);
        // The cast truncates: 3 dip at density 1.5 gives 4.5, which is returned as 4.
        return (int)(dip * density);
    }

}
