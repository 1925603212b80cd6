/*
 * Static facade over a single lazily created BaseSettings instance. Each typed getter and setter
 * passes its key and value or default to that instance, so every caller shares one settings
 * object.
 */
package com.melnetro.android.utils;

import com.melnetro.android.app.BaseSettings;

/**
 * 应用默认SharedPreferences的静态读写
 */
public final class PrefsUtils {

    /**
     * Created on first use by settings() and never replaced afterwards.
     */
    private static BaseSettings settings;

    private PrefsUtils() {
    }

    /**
     * Synchronized so two threads racing on first access cannot create two BaseSettings instances.
     * Later calls just return the stored one.
     */
    private static synchronized BaseSettings settings() {
        if (settings == null) {
            settings = new BaseSettings();
        }
        return settings;
    }

    public static String getString(String key, String def) {
        return settings().getString(key, def);
    }

    public static void setString(String key, String value) {
        settings().setString(key, value);
    }

    public static int getInt(String key, int def) {
        return settings().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        settings().setInt(key, value);
    }

    public static long getLong(String key, long def) {
        return settings().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        settings().setLong(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return settings().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        settings().setBoolean(key, value);
    }

    public static void remove(String key) {
        settings().remove(key);
    }
}
