/*
 * Holds the CacheWriter that a subclass passes in through setCache.
 */
package com.melnetro.android.cache.service;

import com.melnetro.android.cache.impl.CacheWriter;

public class ServiceBase implements ServiceTag {

    private CacheWriter cache;

    public void setCache(CacheWriter cache) {
        this.cache = cache;
    }

}
