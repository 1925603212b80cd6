/*
 * Asks BookApi for the book's download info and stores the returned rcid as the book's cover path,
 * which LoadChapterTask later checks for emptiness. The task's result is a Boolean saying whether
 * an rcid was stored, the kind of result ReloadTask acts on.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.StringUtils;

class FetchDownloadUrlTask extends Task {

    final ReaderActionHandler owner;
    final BookModel book;


    FetchDownloadUrlTask(ReaderActionHandler owner, RunningStatus runningStatus, BookModel book) {
        super(runningStatus);
        this.owner = owner;
        this.book = book;
    }

    @Override
    public Object onExecute(TaskManager manager, Object lastResult) {
        boolean shouldRefreshContent = false;
        String bookFormat = StringUtils.defaultIfNull(book.getFilePath(), "");
        // A null file path counts as empty, so 3 is used unless the path ends with ".tepub", e.g.
        // "a.tepub" gives 4.
        int formatVal = bookFormat.endsWith(".tepub") ? 4 : 3;
        DownloadInfo downloadInfo = BookApi.fetchDownloadInfo(book.getUserId(), book.getBookId(), formatVal);
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getRcid())) {
            book.setCoverPath(downloadInfo.getRcid());
            shouldRefreshContent = true;
        }
        // A non-null result from the previous task is returned in place of this task's flag,
        // though the cover path has already been updated.
        if (lastResult != null) {
            return lastResult;
        }
        return shouldRefreshContent;
    }
}
