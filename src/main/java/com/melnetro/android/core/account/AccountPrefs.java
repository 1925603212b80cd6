/*
 * Static helpers that read and write single account values in one private preferences file, each
 * write committed on its own.
 */
package com.melnetro.android.core.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All account fields live in the private "melnetro_account" preferences file.
 */
class AccountPrefs {
    static void putString(Context context, String key, String value) {
        SharedPreferences.Editor prefs = AccountPrefs.getSharedPreferences(context).edit();
        prefs.putString(key, value);
        // commit writes synchronously; its success flag is not checked.
        prefs.commit();
    }

    /**
     * The third argument is the default returned when the key is absent.
     */
    static String getString2(Context context, String key, String field) {
        return getSharedPreferences(context).getString(key, field);
    }

    static long getLong2(Context context, String key, long def) {
        return getSharedPreferences(context).getLong(key, def);
    }

    static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor prefs = AccountPrefs.getSharedPreferences(context).edit();
        prefs.putLong(key, value);
        prefs.commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("melnetro_account", Context.MODE_PRIVATE);
    }
}
