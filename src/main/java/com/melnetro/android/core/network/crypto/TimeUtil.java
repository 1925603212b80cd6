/*
 * Gives callers one method for reading wall-clock time in milliseconds.
 */
package com.melnetro.android.core.network.crypto;

/**
 * 时间工具类
 */
public final class TimeUtil {

    /**
     * 获取当前时间，单位为毫秒
     * @return System.currentTimeMillis
     */
    public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
