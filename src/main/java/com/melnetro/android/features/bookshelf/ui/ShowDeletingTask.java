/*
 * First UI-thread step of the delete chain. It puts the listener into a loading state with the
 * deleting text; without a listener nothing is shown. It returns its incoming result unchanged.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.R;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowDeletingTask extends Task {
    final BookShelfLayout bookShelfLayout;

    ShowDeletingTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        if (bookShelfLayout.listener != null) {
            String text = bookShelfLayout.getResources().getString(R.string.bookshelf_delete_bookmarks_text);

            bookShelfLayout.listener.onLoadingChanged(text, true);
        }

        return result;
    }
}
