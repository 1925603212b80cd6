package com.melnetro.android.utils;

import android.util.Log;

/**
 * 自定义日志类
 */
public class Logger {
    /**
     * 是否开启日志打印
     */
    private static boolean sIsLogEnable = true;

    /**
     * 停用日志输出
     */
    public static void disableLog() {
        // Stops output from every Logger method until enableLog() is called again.
        sIsLogEnable = false;
    }

    /**
     * 启用日志输出
     */
    public static void enableLog() {
        sIsLogEnable = true;
    }

    /**
     * 是否启用日志
     */
    public static boolean isLogEnabled() {
        return sIsLogEnable;
    }

    /**
     * Debug日志输出
     *
     * @param tag 日志标记
     * @param msg 日志信息
     */
    public static void debug(String tag, String msg) {
        if (sIsLogEnable) {
            Log.d(tag, msg);
        }
    }

    /**
     * Info日志输出
     *
     * @param tag 日志标记
     * @param msg 日志信息
     */
    public static void info(String tag, String msg) {
        if (sIsLogEnable) {
            Log.i(tag, msg);
        }
    }

    /**
     * Error日志输出
     *
     * @param tag 日志标记
     * @param msg 日志信息
     */
    public static void error(String tag, String msg) {
        if (sIsLogEnable) {
            Log.e(tag, msg);
        }
    }

    /**
     * Warn日志输出
     *
     * @param tag 日志标记
     * @param msg 日志信息
     */
    public static void warn(String tag, String msg) {
        if (sIsLogEnable) {
            Log.w(tag, msg);
        }
    }

    /**
     * Verbose日志输出
     *
     * @param tag 日志标记
     * @param msg 日志信息
     */
    public static void v(String tag, String msg) {
        if (sIsLogEnable) {
            Log.v(tag, msg);
        }
    }

}
