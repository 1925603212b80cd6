/*
 * Resolves a book's info and decides whether it can be loaded. A cached PayBookInfo that is passed
 * in is saved to the database and used directly. Otherwise the database copy is used, and BookApi
 * refetches it when it is absent or stale. The info found is shown through showPaidChapter, and
 * its formats fill bookParams when neither a format nor a manual path is set. The returned Boolean
 * says whether loading can go on.
 */
package com.melnetro.android.reader.activity;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class BookLoadTask extends Task {
    final PayBookInfo cachedBookInfo;
    final BookModel book;
    final ReaderBaseActivity activity;
    final String bookId;
    final String bookSource;

    BookLoadTask(ReaderBaseActivity activity, RunningStatus runningStatus,
            PayBookInfo cachedBookInfo, BookModel book, String bookId,
            String bookSrc) {
        super(runningStatus);
        this.activity = activity;
        this.cachedBookInfo = cachedBookInfo;
        this.book = book;
        this.bookId = bookId;
        this.bookSource = bookSrc;
    }

    @Override
    public Object onExecute(TaskManager manager, Object preResult) {
        boolean isCanLoad = false;
        String bookFormat = "";
        if (cachedBookInfo != null) {
            BookInfoDBControl.getInstance().saveBookInfo(cachedBookInfo);
            bookFormat = cachedBookInfo.getPubFormats();
            activity.showPaidChapter(book, cachedBookInfo);
        } else {
            PayBookInfo bookInfo = BookInfoDBControl.getInstance()
                    .queryAvailableBook(bookId, bookSource);
            if (bookInfo == null) {
                bookInfo = BookApi.loadBookInfo(bookId, bookSource);
            } else if (Math.abs(bookInfo.getBookSize()
                    - System.currentTimeMillis()) >= 1800000L) {
                // A stored record is refetched when the absolute difference between its
                // getBookSize() value and the current time in milliseconds is at least 1800000;
                // the old decrypt key is kept so it can be checked after the refetch.
                String pubDecryptKey = bookInfo
                        .getPubDecryptKey();
                bookInfo = BookApi.loadBookInfo(
                        bookId, bookSource);
                if (bookInfo != null
                        && !bookInfo.isReadable()
                        && !TextUtils.isEmpty(pubDecryptKey)) {
                    BookInfoDBControl.getInstance().updatePubDecrypt(
                            bookId, bookSource, "");
                }
            }

            // A null from the refetch also discards the stored record, so no chapter is shown and
            // bookFormat stays empty.
            if (bookInfo != null) {
                bookFormat = bookInfo.getPubFormats();
                activity.showPaidChapter(book, bookInfo);
            }

        }

        String formatByPath = activity.bookParams.getFormat();
        String manualPath = activity.bookParams.getManualPath();
        // Example: with format and manual path both empty and bookFormat non-empty, the format is
        // copied into bookParams and true is returned; if all three are empty, false is returned.
        if (!TextUtils.isEmpty(formatByPath) || !TextUtils.isEmpty(manualPath)) {
            isCanLoad = true;
        } else {
            if (!TextUtils.isEmpty(bookFormat)) {
                activity.bookParams.setFormat(bookFormat);
                isCanLoad = true;
            }
        }
        return isCanLoad;
    }
}
