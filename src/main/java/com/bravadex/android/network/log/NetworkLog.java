package com.bravadex.android.network.log;

import android.util.Log;

import com.bravadex.android.network.StringUtils;

/**
 * 封装 Log，方便 log 的控制及输出
 * 
 */
public class NetworkLog {

    /**
     * 日志 TAG
     */
    private static String tagPrefix = "BRAVADEX_NETWORK";

    /**
     * get tag string
     * 
     * @param tagSuffix
     *            tag suffix
     * @return tag string
     */
    public static String tag(String tagSuffix) {
        // A null or empty suffix gives the bare prefix. "Foo" gives "BRAVADEX_NETWORK_Foo".
        if (!StringUtils.isEmpty(tagSuffix)) {
            return tagPrefix + "_" + tagSuffix;
        }
        return tagPrefix;
    }

    public static int verbose(String tag, String msg) {
        // Returns the value from Log.v unchanged.
        return Log.v(tag, msg);
    }
}
