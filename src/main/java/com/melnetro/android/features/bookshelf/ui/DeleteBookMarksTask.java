/*
 * Worker-thread step of the delete chain started by deleteSelectedBookMarks. It removes the
 * selected bookmarks through BookMarkManager and returns that call's result, which
 * DeleteFinishTask checks for Boolean true.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.List;

class DeleteBookMarksTask extends Task {
    final BookShelfLayout bookShelfLayout;
    final List selectedItems;

    DeleteBookMarksTask(BookShelfLayout bookShelfLayout, Task.RunningStatus status, List selectedItems) {
        super(status);

        this.bookShelfLayout = bookShelfLayout;
        this.selectedItems = selectedItems;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object result) {
        return BookMarkManager.getInstance().removeBookMarks(selectedItems);
    }
}
