/*
 * Keeps app configuration values in the settings store "prefs_config_settings", reached through a
 * lazily created singleton. ConfigSyncTask passes server JSON to saveConfig, which writes every
 * value as a string under "config_key_" plus the JSON key. The int, long and boolean getters read
 * those strings back and parse them, returning the caller's default when nothing is stored or
 * parsing throws.
 */
package com.melnetro.android.features.config;

import com.melnetro.android.app.BaseSettings;

import java.util.Iterator;

import org.json.JSONObject;

public class ConfigPrefs extends BaseSettings {

    private static ConfigPrefs instance = null;

    protected ConfigPrefs(String name) {
        super(name);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ConfigPrefs getInstance() {
        if (instance == null) {
            instance = new ConfigPrefs("prefs_config_settings");
        }
        return instance;
    }


    /**
     * Example: saved JSON {"bookmarkMaxLimit": 300} is stored as the text "300", so this returns
     * 300; a missing key or text such as "abc" returns 500.
     */
    public int getBookmarkMaxLimit() {
        return getInt("config_key_bookmarkMaxLimit", 500);
    }

    /**
     * Every value is written as its optString text, whatever its JSON type, so the typed getters
     * must parse it.
     */
    void saveConfig(JSONObject data) {
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = data.optString(key);
            setString("config_key_" + key, value);
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        // A missing key yields the default's own text, which parses back to defValue.
        return parseInt(getString(key, String.valueOf(defValue)), defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return parseLong(getString(key, String.valueOf(defValue)), defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Boolean.parseBoolean treats only "true", ignoring case, as true.
        return parseBoolean(getString(key, String.valueOf(defValue)), defValue);
    }

    private long parseLong(String s, long defaultVal) {
        long ret = defaultVal;
        try {
            ret = Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private boolean parseBoolean(String s, boolean defaultVal) {
        boolean ret = defaultVal;
        try {
            ret = Boolean.parseBoolean(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private int parseInt(String s, int defaultVal) {
        int ret = defaultVal;
        try {
            ret = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
