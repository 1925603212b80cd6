/*
 * Worker-thread step of the bookmark load chain. It makes BookMarkManager load the bookmarks off
 * the UI thread so that RefreshListTask can then put them into the adapter; it returns null.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SyncBookDataTask extends Task {
    final BookShelfLayout bookShelfLayout;

    SyncBookDataTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        BookMarkManager.getInstance().loadBookMarks();

        return null;
    }
}
