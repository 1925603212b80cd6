/*
 * Chooses the next step from the book's cover path: when it is empty the owner fetches the
 * download URL, otherwise rendering resumes and the owner buys the chapter with the flag true. The
 * previous task's result passes through unchanged.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadChapterTask extends Task {

    final ReaderActionHandler owner;
    final BookModel book;

    LoadChapterTask(ReaderActionHandler owner, RunningStatus runningStatus, BookModel book) {
        super(runningStatus);
        this.owner = owner;
        this.book = book;
    }

    @Override
    public Object onExecute(TaskManager manager, Object lastResult) {
        String coverPath = book.getCoverPath();
        if (TextUtils.isEmpty(coverPath)) {
            owner.fetchDownloadUrl(book);
        } else {
            owner.readerController.resumeRender();
            owner.buyChapter(book, true);
        }
        return lastResult;
    }
}
