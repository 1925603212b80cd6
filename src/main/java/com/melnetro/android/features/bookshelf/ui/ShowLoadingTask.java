/*
 * First UI-thread step of the bookmark load chain. It reports a loading state with the generic
 * loading text to the listener, if one is set, and returns null.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.R;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowLoadingTask extends Task {
    final BookShelfLayout bookShelfLayout;

    ShowLoadingTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        if (bookShelfLayout.listener != null) {
            bookShelfLayout.listener.onLoadingChanged(bookShelfLayout.getResources().getString(R.string.loading_view_text), true);
        }

        return null;
    }
}
