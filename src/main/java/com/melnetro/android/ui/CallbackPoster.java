/*
 * Wraps a result, its level and its message in a CallbackRunnable and posts it to the handler from
 * BaseApplication.getMainHandler(), so the callback runs later on that handler's thread rather
 * than inside the caller.
 */
package com.melnetro.android.ui;

import com.melnetro.android.app.BaseApplication;

/**
 * 向 {@link ResultCallback} 投递结果的工具
 */
public class CallbackPoster {

    public static <T> void postInfo(ResultCallback<T> callback, String msg, T bundle) {
        postAtLevel(callback, 1, msg, bundle);
    }

    public static <T> void postWarning(ResultCallback<T> callback, String msg, T bundle) {
        postAtLevel(callback, 2, msg, bundle);
    }

    public static <T> void postError(ResultCallback<T> callback, String msg, T bundle) {
        postAtLevel(callback, 3, msg, bundle);
    }

    /**
     * The helpers above use level 1 for info, 2 for warning and 3 for error; a null callback posts
     * nothing.
     */
    public static <T> void postAtLevel(ResultCallback<T> callback, int level, String msg, T data) {
        if (callback != null) {
            BaseApplication.getMainHandler().post(new CallbackRunnable<T>(callback, level, msg, data));
        }
    }
}
