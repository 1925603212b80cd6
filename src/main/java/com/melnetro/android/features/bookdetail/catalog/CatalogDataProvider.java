/*
 * Supplies the catalog view with book details and chapter data taken from BookCatalogActivity's
 * shared fields. The book info is rebuilt from params on each call, and the chapter list is the
 * activity's current catalogItems. The view is always told the book is not downloaded and the
 * current index is 0. The paid check creates the activity's data source when it does not exist
 * yet.
 */
package com.melnetro.android.features.bookdetail.catalog;

import com.melnetro.android.reader.business.catalog.BookCacheManager;
import com.melnetro.android.reader.business.view.ReaderStatusCallback;
import com.melnetro.android.reader.model.BookBasicInfo;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

class CatalogDataProvider implements ReaderStatusCallback {
    final BookCatalogActivity activity;

    CatalogDataProvider(BookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public BookBasicInfo getBookInfo() {
        BookBasicInfo info = null;
        if (activity.params != null) {
            info = new BookBasicInfo();
            info.setBookId(activity.params.bookId);
            info.setTitle(activity.params.bookName);
            info.setFormatType(activity.params.bookSource);
            info.setFormat(activity.params.format);
            int status;
            // topClass is a string from the intent. When it is missing or not a number, the status
            // falls back to 502: "3" gives 3, and null gives 502.
            try {
                status = Integer.valueOf(activity.params.topClass);
            } catch (Exception e) {
                status = 502;
            }
            info.setStatus(status);
        }

        return info;
    }

    @Override
    public List<ChapterItem> getChapterList() {
        return activity.catalogItems;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    /**
     * Creates the data source on first use and stores it on the activity, so prepareCatalog reuses
     * it. Returns true only when that source exists and reports itself loaded.
     */
    @Override
    public boolean isPaid() {
        if (activity.catalogData == null) {
            activity.catalogData = BookCacheManager.getForUser(activity.params.bookId, activity.params.format);
        }
        return activity.catalogData != null && activity.catalogData.isLoaded();
    }
}
