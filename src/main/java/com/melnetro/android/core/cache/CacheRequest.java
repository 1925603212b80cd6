/*
 * Image source that carries extra request headers; toString returns the URL, so string-based keys
 * match getUrl.
 */
package com.melnetro.android.core.cache;

import java.util.Map;

/**
 * 带请求头的图片来源; 以getUrl()作为缓存key
 */
public abstract class CacheRequest {

    public abstract String getUrl();

    public abstract Map<String, String> getHeaders();

    @Override
    public String toString() {
        return getUrl();
    }
}
