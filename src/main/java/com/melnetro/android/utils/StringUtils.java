/*
 * String defaults and lenient number parsing. The default-value helpers all delegate to
 * getOrDefault, which treats null and the empty string alike. The parse helpers trim their input
 * and return the fallback on any failure.
 */
package com.melnetro.android.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 为空时返回默认值
     */
    public static String getOrDefault(String value, String def) {
        // TextUtils.isEmpty is true for null and the empty string only. A string of spaces counts
        // as non-empty and is returned as it is.
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static String orDefault(String value, String def) {
        return getOrDefault(value, def);
    }

    public static String valueOrDefault(String value, String def) {
        return getOrDefault(value, def);
    }

    public static String defaultIfEmpty(String value, String def) {
        return getOrDefault(value, def);
    }

    /**
     * Also returns def for an empty string, because it goes through getOrDefault.
     */
    public static String defaultIfNull(String value, String def) {
        return getOrDefault(value, def);
    }

    /**
     * 返回第一个非空字符串
     */
    public static String firstNonEmpty(String first, String second) {
        // second is returned even if it is empty too, e.g. (null, empty) gives the empty string.
        return TextUtils.isEmpty(first) ? second : first;
    }

    public static String firstNotEmpty(String first, String second) {
        return firstNonEmpty(first, second);
    }

    public static int parseInt(String value, int def) {
        try {
            // A null value throws at trim; the catch below handles it, so null also yields def.
            // For example, " 12" parses to 12, while "1.5" gives def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Float.parseFloat also accepts text such as NaN and Infinity, so those are returned instead
     * of def.
     */
    public static float parseFloat(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float toFloat(String value, float def) {
        return parseFloat(value, def);
    }
}
