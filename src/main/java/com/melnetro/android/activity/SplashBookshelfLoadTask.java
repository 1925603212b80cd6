/*
 * First task of the splash preload chain; it loads bookmarks through BookMarkManager and returns
 * null as its output. Any Throwable is caught and printed, so a load failure does not propagate
 * out of onExecute.
 */
package com.melnetro.android.activity;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SplashBookshelfLoadTask extends Task {

    final SplashActivity activity;

    SplashBookshelfLoadTask(SplashActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager tm, Object in) {
        try {
            BookMarkManager.getInstance().loadBookMarks();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
