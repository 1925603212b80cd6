/*
 * Loads the current user's saved record for the activity's book from the local database and
 * returns it, or null when there is none. When that record has pay mode 2 and is marked paid, the
 * activity's book is marked paid too.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadReadingRecordTask extends Task {
    final BookDetailActivity activity;

    LoadReadingRecordTask(BookDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        String userId = AccountUtils.getUserId();
        PayBookInfo payBookInfo = BookInfoDBControl.getInstance().queryAvailableBook(userId, activity.bookInfo.getBookId());
        // A record marked paid under any other pay mode does not change the activity's book.
        if (payBookInfo != null && payBookInfo.getPayMode() == 2 && payBookInfo.getPaid() == 1) {
            activity.bookInfo.setPaid(1);
        }
        return payBookInfo;
    }
}
