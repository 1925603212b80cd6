/*
 * Sets the book's read position to 1 and pauses the owner's render controller, passing the
 * previous task's result on unchanged so later tasks in the chain still see it.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class MarkReadTask extends Task {
    final ReaderActionHandler owner;
    final BookModel book;

    MarkReadTask(ReaderActionHandler owner, RunningStatus runningStatus, BookModel book) {
        super(runningStatus);
        this.owner = owner;
        this.book = book;
    }

    @Override
    public Object onExecute(TaskManager manager, Object lastResult) {
        book.setReadPosition(1);
        owner.readerController.pauseRender();
        return lastResult;
    }
}
