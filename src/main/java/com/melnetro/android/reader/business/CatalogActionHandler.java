/*
 * Handles catalog refresh requests. With a network connection it opens the book cache store;
 * otherwise it shows a network error toast and refills the catalog from the pages the reader
 * controller already holds. isShowing reports whether that store is ready.
 */
package com.melnetro.android.reader.business;

import android.content.Context;

import com.melnetro.android.R;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.view.ReaderPageCallback;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.util.ReaderUtils;

import java.util.List;

public class CatalogActionHandler implements ReaderPageCallback {
    private Context mContext;
    private BookCacheStore downloadController;
    private ReaderController readerHost;

    public CatalogActionHandler(Context context,BookCacheStore downloadController, ReaderController host) {
        this.mContext = context;
        this.downloadController = downloadController;
        this.readerHost = host;
    }

    @Override
    public void refresh() {
        if (ReaderUtils.isNetworkConnected(mContext)) {
            if (downloadController != null) {
                downloadController.open();
            }
        } else {
            ToastHelper.show(R.string.network_error_text);
            if (readerHost != null) {
                List<ChapterItem> chapterItemList = readerHost.getPageList();
                readerHost.setCatalogs(chapterItemList);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Returns false when no store was passed in, so a null store reads as not showing.
        return downloadController != null && downloadController.isReady();
    }
}
