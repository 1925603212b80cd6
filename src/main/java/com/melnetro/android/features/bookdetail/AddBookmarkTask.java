/*
 * Turns the integer result of a bookmark save, passed in by the task before it in the chain, into
 * feedback on BookDetailActivity, then runs an optional follow-up Runnable.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.R;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class AddBookmarkTask extends Task {

    @Override
    public Object onExecute(TaskManager manager, Object obj) {
        // obj is the Integer that SaveBookmarkTask returns when the two run together in
        // addToBookshelfThen; a null here fails when unboxing.
        int ret = (int) obj;
        // 1 marks the bookmark button as added and queues a reading-record save; 4 shows the
        // shelf-full dialog; any other code shows a failure message.
        if (ret == 1) {
            activity.updateBookmarkState(true);

            activity.addBookmark(bookInfo);

        } else if (ret == 4) {

            // Dialog
            BookMarkManager.getInstance().showBookMarkFullDialog(activity);
        } else {
            activity.showMessage(activity.getString(R.string.added_bookmark_fail));
        }

        // The follow-up runs whatever the result, so the read action chained by onReadClicked goes
        // ahead even after a failed add.
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }

    final BookDetailActivity activity;
    final PayBookInfo bookInfo;
    final Runnable runnable;

    AddBookmarkTask(BookDetailActivity activity, RunningStatus runningStatus, PayBookInfo bookInfo,
                    Runnable runnable) {
        super(runningStatus);
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.runnable = runnable;
    }
}
