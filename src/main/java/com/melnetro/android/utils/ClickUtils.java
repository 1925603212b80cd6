/*
 * Filters out repeated taps by measuring the uptime since the previous call against the system
 * double-tap timeout. isNotDoubleTap keeps one static timestamp shared by every caller.
 * isViewSingleClick stores the timestamp on each View under a tag id, so each view is throttled on
 * its own.
 */
package com.melnetro.android.utils;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.melnetro.android.lib.R;

/**
 * 点击工具类，提供了便捷、友好的处理双击(连续重复点击)的方法
 */
public class ClickUtils {

    /**
     * Uptime of the last isNotDoubleTap call, shared by all callers. It starts at 0, so the first
     * call passes.
     */
    private static long lastClickTime;
    private static final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * 判断是否不是双击(连续重复点击)<p/>
     *
     * 注意：该方法是全局性的，所有View点击后都不能重复点击，所以建议使用{@link #isViewSingleClick(View)}<p/>
     *
     * @return 如果不是双击返回true，否则返回false。
     */
    public static boolean isNotDoubleTap() {
        // 使用SystemClock.uptimeMillis()这个方法来来获取时间
        final long nowTime = SystemClock.uptimeMillis();
        long timeElapsed = nowTime - lastClickTime;
        // The timestamp is updated even when the tap is rejected. A burst of taps each closer than
        // the timeout therefore keeps failing until there is a longer pause.
        lastClickTime = nowTime;
        // With a 300 ms timeout, a last call at 1000 and a call now at 1250 give 250, which is not
        // greater than 300, so the result is false.
        return timeElapsed > doubleTapTimeout;
    }

    /**
     * 判断View是否是单击(非连续重复点击)<p/>
     *
     * @param view 需要判断的View
     *
     * @return 如果是单击返回true，双击返回false。
     */
    public static boolean isViewSingleClick(View view) {
        // 使用SystemClock.uptimeMillis()这个方法来来获取时间
        final long nowTime = SystemClock.uptimeMillis();
        final int tagId = R.id.tag_single_click;
        final Object lastClickTime = view.getTag(tagId);
        final long lastTime;
        if (lastClickTime instanceof Long) {
            lastTime = (long) lastClickTime;
        } else {
            // A missing or non-Long tag counts as time 0, so the first click on a view measures
            // the full uptime and passes.
            lastTime = 0;
        }
        long timeElapsed = nowTime - lastTime;
        // nowTime is autoboxed to Long, which is the type the instanceof check reads back on the
        // next click.
        view.setTag(tagId, nowTime);
        return timeElapsed > doubleTapTimeout;
    }

}
