/*
 * Small static helpers for feed types and image aspect ratios.
 */
package com.melnetro.android.features.discovery;

public class FeedUtils {

    public static boolean isSuggestType(int type) {
        return 1 == type;
    }

    public static boolean isTypeInRange(int type) {
        // Valid feed types run from 1 to 4 inclusive, although only 1 and 2 have names in
        // FeedTypes.
        return type >= 1 && type <= 4;
    }

    public static float getWideRatio() {
        return 16f/9f;
    }

    public static float getStandardRatio() {
        return 4f/3f;
    }

    public static float getSmallRatio() {
        // The small ratio is 2/5 = 0.4, unlike the wider 16/9 and 4/3 ratios.
        return 2f / 5f;
    }

    public static boolean isNotSubscribe(int type) {
        return type != 2;
    }
}
