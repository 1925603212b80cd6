/*
 * Carries one result posted by CallbackPoster and, when the handler runs it, passes the level,
 * message and data unchanged to the callback's onResult.
 */
package com.melnetro.android.ui;

final class CallbackRunnable<T> implements Runnable {
    /**
     * 用于回传参数的 {@link ResultCallback} 对象。
     */
    final ResultCallback<T> callback;
    /**
     * 回传的信息等级。
     */
    final int level;
    /**
     * 回传的信息。
     */
    final String message;
    /**
     * 待回传的数据。
     */
    final T data;

    CallbackRunnable(ResultCallback<T> callback, int level, String message, T data) {
        this.callback = callback;
        this.level = level;
        this.message = message;
        this.data = data;
    }

    @Override
    public void run() {
        // The level arrives as onResult's code argument.
        callback.onResult(level, message, data);
    }
}
