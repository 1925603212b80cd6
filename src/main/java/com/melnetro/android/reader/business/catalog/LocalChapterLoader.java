/*
 * Builds a chapter list from a book file on disk. It takes the paid value from the local book
 * database or, failing that, from BookApi, then finds or downloads the book file, opens it through
 * AthenaFacade and reads the chapters with that paid value. getChapters returns null when no file
 * can be found or fetched or the book fails to open.
 */
package com.melnetro.android.reader.business.catalog;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.business.download.DownloadUtils;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.reader.util.ReaderUtils;

import java.io.File;
import java.util.List;

public class LocalChapterLoader {
    /**
     * Handle of the open book, meaningful only inside loadChapters; 0 means opening failed.
     */
    private long athenaHandle;
    private String bookId;
    private String sourceId;

    public LocalChapterLoader(String bookId, String sourceId) {
        this.bookId = bookId;
        this.sourceId = sourceId;
    }

    public List<ChapterItem> getChapters() {
        return loadChapters();
    }

    private List<ChapterItem> loadChapters() {
        // Stays 0 when neither the database nor the server returns book info.
        int paid = 0;
        PayBookInfo bookDetail = BookInfoDBControl.getInstance().queryAvailableBook(bookId, sourceId);
        if (null == bookDetail) {
            bookDetail = BookApi.fetchBookInfo(bookId, sourceId);
        }
        if (null != bookDetail) {
            paid = bookDetail.getPaid();
        }

        String bookFilePath = BookPathUtils.downloadFilePath(bookId, sourceId, 4);
        File file = new File(bookFilePath);
        // Path type 4 is tried first and type 3 only when that file is absent; type 3 is
        // downloaded if missing, and a failed download clears the path so nothing is opened.
        if (!file.exists()) {
            bookFilePath = BookPathUtils.downloadFilePath(bookId, sourceId, 3);
            file = new File(bookFilePath);
            if (!file.exists()
                    && !DownloadUtils.downloadAndVerify(BookApi.fetchDownloadInfo(bookId, sourceId, 3), file)) {
                bookFilePath = "";
            }
        }

        List<ChapterItem> list = null;
        if (!TextUtils.isEmpty(bookFilePath)) {
            // open book
            athenaHandle = AthenaFacade.openLocalBook(bookFilePath, null, null);
            if (0 != athenaHandle) {
                list = ReaderUtils.getChapterList(paid, athenaHandle);
            }

            // close book
            AthenaFacade.closeBook(athenaHandle);

        }
        return list;
    }

}
