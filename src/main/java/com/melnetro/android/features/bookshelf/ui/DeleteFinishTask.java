/*
 * Final UI-thread step of the delete chain. It always ends the loading state begun by
 * ShowDeletingTask. Only when the previous step returned Boolean true does it reload the adapter
 * from BookMarkManager and update the empty view and listeners.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.List;

class DeleteFinishTask extends Task {
    final BookShelfLayout bookShelfLayout;
    final List selectedItems;

    DeleteFinishTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status, List list) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
        this.selectedItems = list;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        if (bookShelfLayout.listener != null) {
            bookShelfLayout.listener.onLoadingChanged(null, false);
        }

        if (result instanceof Boolean && (Boolean) result) {
            bookShelfLayout.adapter.setBookMarks(BookMarkManager.getInstance().getBookMarks());
            // For example, 4 selected and 4 deleted leaves 0; getSelectedCount clamps any drift
            // outside the valid range.
            bookShelfLayout.selectedCount -= selectedItems.size();

            bookShelfLayout.updateViewState();
        }

        return result;
    }
}
