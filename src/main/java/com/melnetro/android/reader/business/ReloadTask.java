/*
 * Acts on a Boolean result such as the one FetchDownloadUrlTask returns: only Boolean.TRUE resumes
 * rendering and buys the chapter, while false, null or a non-Boolean result does nothing.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ReloadTask extends Task {
    final ReaderActionHandler owner;
    final BookModel book;

    ReloadTask(ReaderActionHandler owner, RunningStatus runningStatus, BookModel book) {
        super(runningStatus);
        this.owner = owner;
        this.book = book;
    }

    @Override
    public Object onExecute(TaskManager manager, Object lastResult) {
        if (lastResult != null && lastResult instanceof Boolean) {
            if (Boolean.TRUE.equals(lastResult)) {
                owner.readerController.resumeRender();
                owner.buyChapter(book, true);
            }
        }
        // Always returns null, whatever result came in.
        return null;
    }
}
