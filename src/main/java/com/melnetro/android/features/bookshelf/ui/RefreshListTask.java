/*
 * Final UI-thread step of the bookmark load chain. After SyncBookDataTask has loaded the data, it
 * refreshes the adapter and view state, then ends the loading state that ShowLoadingTask began.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class RefreshListTask extends Task {
    final BookShelfLayout bookShelfLayout;

    RefreshListTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        bookShelfLayout.refreshAdapter();

        if (bookShelfLayout.listener != null) {
            bookShelfLayout.listener.onLoadingChanged(null, false);
        }

        return null;
    }
}
