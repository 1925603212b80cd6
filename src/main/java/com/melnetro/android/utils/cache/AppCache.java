/*
 * Process-wide static map of objects keyed by string. put, get and remove lock on the class, and
 * the typed getters read through get.
 */
package com.melnetro.android.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的全局对象缓存, 用于在页面之间传递无法放入Intent的对象
 */
public class AppCache {

    /**
     * Holds strong references until remove is called, so stored values stay alive for as long as
     * the process runs.
     */
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public static synchronized Object get(String key) {
        return cache.get(key);
    }

    public static synchronized Object remove(String key) {
        return cache.remove(key);
    }

    public static int getInt(String key, int def) {
        Object value = get(key);
        // A missing key, or a value of another type such as a Long stored under the key, returns
        // def.
        return value instanceof Integer ? (Integer) value : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
