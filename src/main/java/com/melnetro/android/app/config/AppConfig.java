/*
 * Loads key/value settings from the bundled asset config/config.ini into one static map and
 * exposes a few typed lookups. init must run before any getter, because the getters only read the
 * map. loadProperties parses the asset with java.util.Properties and copies every entry across,
 * and logSettings prints the result in debug builds.
 */
package com.melnetro.android.app.config;

import android.content.Context;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * 配置项
 */
public class AppConfig {
    /**
     * Shared by all callers for the life of the process. A second init puts the same keys again,
     * which overwrites their values without changing their order. The first fill follows the
     * Properties hashtable order, which is not defined.
     */
    private static final Map<String, String> settings = new LinkedHashMap<String, String>();

    public static void init(Context context) {
        loadProperties(context, "config/config.ini");
        logSettings();
    }

    private static void loadProperties(Context context, String fileName) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            props.load(in);
            // Entries are copied only after load returns, so if opening or parsing fails, nothing
            // from the file reaches the map.
            Iterator<Entry<Object, Object>> iter = props.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<Object, Object> entry = iter.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                settings.put(key, value);
            }
        } catch (IOException e) {
            Logger.debug("ConfigProperties", "load error:" + fileName);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void logSettings() {
        if (DebugSwitch.DEBUG && !settings.isEmpty()) {
            for (Entry<String, String> entry : settings.entrySet()) {
                Logger.debug("ConfigProperties", entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    public static String getPlaceId() {
        return StringUtils.defaultIfEmpty(settings.get("placeid"), "");
    }

    public static String getApiEnvironment() {
        return StringUtils.defaultIfEmpty(settings.get("apiEnvironment"), "");
    }

    public static boolean isReleaseSwitchOn() {
        // Only the exact value "1" turns the switch on; a missing key or any other text, such as
        // "true", gives false.
        return "1".equals(settings.get("switch_release"));
    }

}
