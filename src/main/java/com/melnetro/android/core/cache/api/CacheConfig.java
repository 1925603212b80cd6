/*
 * Holds one process-wide message; ImageLoader.Builder shows it as a toast when no disk cache
 * directory has enough free space.
 */
package com.melnetro.android.core.cache.api;

/**
 * 设置一些ImageCache所需要的全局参数
 */

public class CacheConfig {
    private static String lowSpaceMessage;

    public static String getLowSpaceMessage() {
        return lowSpaceMessage;
    }

    public static void setLowSpaceMessage(String msg) {
        CacheConfig.lowSpaceMessage = msg;
    }
}
