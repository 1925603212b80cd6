/*
 * Reads and writes integer system settings: a failed write, whatever Throwable it raises, is
 * logged and reported as false instead of being thrown, while getInt lets SettingNotFoundException
 * reach the caller.
 */
package com.melnetro.android.utils;

import android.content.ContentResolver;
import android.provider.Settings;

public class SystemSettingsUtil {
    public static boolean putInt(ContentResolver resolver, String name, int value) {
        boolean result = false;
        try {
            result = Settings.System.putInt(resolver, name, value);
        } catch (Throwable e) {
            Logger.error("SystemSettingsUtil", String.valueOf(e));
        }
        return result;
    }

    public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(resolver, name);
    }
}
