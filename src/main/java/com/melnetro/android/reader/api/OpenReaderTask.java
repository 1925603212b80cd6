/*
 * Opens ReaderActivity for a book. The reader parameters and book info do not travel in the
 * Intent; they are put in AppCache under fixed keys for the reader to pick up. The activity then
 * starts with a right slide-in animation, and a click event carrying the book id and user id is
 * tracked.
 */
package com.melnetro.android.reader.api;

import android.app.Activity;
import android.content.Intent;

import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.activity.ReaderActivity;
import com.melnetro.android.reader.business.book.ReaderBook;
import com.melnetro.android.utils.cache.AppCache;

import java.util.HashMap;
import java.util.Map;

final class OpenReaderTask implements Runnable {
    final Activity activity;
    final ReaderBook readerBook;
    final PayBookInfo bookInfo;

    OpenReaderTask(Activity activity, ReaderBook readerBook, PayBookInfo bookInfo) {
        this.activity = activity;
        this.readerBook = readerBook;
        this.bookInfo = bookInfo;
    }

    @Override
    public void run() {
        Intent readerIntent = new Intent(activity, ReaderActivity.class);
        // Both keys are cleared before they are written, so the reader sees only the values of
        // this open.
        AppCache.remove("reader_params");
        AppCache.remove("reader_bookInfo");
        AppCache.put("reader_params", readerBook);
        AppCache.put("reader_bookInfo", bookInfo);
        activity.startActivity(readerIntent);
        ActivityUtils.slideInRightAnimation();

        Map<String, String> map = new HashMap<String, String>();
        map.put("bookid", readerBook.getBookId());
        map.put("uid", AccountUtils.getUserId());
        Statistics.trackClickWithParams("382", "31", map);
    }
}
