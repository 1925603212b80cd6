/*
 * Points TaskScheduler at a new main-looper Handler and then drops every queued task, so any task
 * added before init is discarded.
 */
package com.melnetro.android.utils.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 初始化启动任务队列: 任务在主线程执行, 清空上次遗留的任务
 */
public final class TaskInitializer {

    private TaskInitializer() {
    }

    public static void init() {
        TaskScheduler.setHandler(new Handler(Looper.getMainLooper()));
        TaskScheduler.clearTasks();
    }
}
