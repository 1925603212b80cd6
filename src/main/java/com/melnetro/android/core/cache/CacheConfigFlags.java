/*
 * Non-instantiable holder of the image cache's debug flag, mirrored from the app-wide switch.
 */
package com.melnetro.android.core.cache;

import com.melnetro.android.DebugSwitch;

/**
 * 图片缓存的调试开关
 */
public final class CacheConfigFlags {
    public static final boolean DEBUG = DebugSwitch.DEBUG;

    private CacheConfigFlags() {
    }
}
