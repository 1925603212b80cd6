/*
 * Process-wide static map that hands one object from one place to another by string key. get is
 * read-once: it removes the entry as it returns it.
 */
package com.bravadex.android.service.utils.cache;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 简单缓存
 */

public final class ObjectCache {
    private static HashMap<String, Object> cache = new HashMap<String, Object>();

    /**
     * 放入缓存
     */
    public static void put(String key, Object obj) {
        // Null values and null or empty keys are ignored; a repeated key overwrites the earlier
        // object.
        if (obj != null && !TextUtils.isEmpty(key)) {
            cache.put(key, obj);
        }
    }

    /**
     * 取出缓存，取出之后自动移除
     */
    public static Object get(String key) {
        Object ret = null;
        // A null or empty key returns null without touching the map.
        if (!TextUtils.isEmpty(key)) {
            ret = cache.get(key);
            cache.remove(key);
        }
        return ret;
    }

    /**
     * 移除缓存
     */
    public static void remove(String key) {
        cache.remove(key);
    }

}
