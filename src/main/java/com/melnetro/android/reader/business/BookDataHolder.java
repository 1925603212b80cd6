/*
 * Process-wide singleton that holds the book id and chapter list of the book being loaded; destroy
 * resets both fields but keeps the instance itself.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.bookinfo.ChapterDetail;

import java.util.List;

public class BookDataHolder {

    private String mLoadingBookId;

    private volatile List<ChapterDetail> mLoadingChapterItems = null;

    private static BookDataHolder mInstance = null;

    private BookDataHolder() {}

    /**
     * Lazy creation happens under the class lock, so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized BookDataHolder getInstance() {
        if (mInstance == null) {
            mInstance = new BookDataHolder();
        }

        return mInstance;
    }

    public void destroy() {
        mLoadingBookId = null;
        if (mLoadingChapterItems != null) {
            mLoadingChapterItems.clear();
        }
    }
}
