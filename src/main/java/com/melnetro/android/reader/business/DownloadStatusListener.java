/*
 * Forwards download state changes for the book open in the reader to the catalog's download
 * button. For pay type "2", it also reopens the current chapter once the ui state reaches 6.
 */
package com.melnetro.android.reader.business;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookdownload.DownloadHelper;
import com.melnetro.android.features.bookdownload.DownloadObserver;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

class DownloadStatusListener implements DownloadObserver {
    final CatalogPresenter presenter;

    DownloadStatusListener(CatalogPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onDownloadStateChanged(String bookId, BookDownloadStateInfo info) {
        if (info == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        BookModel bModel = presenter.readerHost.getCurrentChapter();
        // Events for other books are ignored, as are events that arrive when no chapter is loaded.
        if (bModel == null || !bookId.equals(bModel.getBookId())) {
            return;
        }

        if (presenter.catalogView != null) {
            CatalogViewDownloadInfo dInfo = new CatalogViewDownloadInfo();
            dInfo.bookId = bookId;
            Activity act = presenter.readerHost.getCurrentActivity();
            // Without an activity no button text can be built, so the whole update is skipped.
            if (act != null) {
                dInfo.buttonText = DownloadHelper.getButtonText(act, info);
                dInfo.canClick = info.isDeletable();
                // disable is always the inverse of canClick, and both come from isDeletable.
                dInfo.disable = !dInfo.canClick;
                dInfo.uiState = info.getUiState();
                dInfo.bagType = info.getBagType();
                presenter.catalogView.updateDownloadInfo(dInfo);
                if (6 == info.getUiState()
                        && presenter.callback != null) {
                    String payType = bModel.getPayType();
                    if ("2".equals(payType)) {
                        presenter.callback.openChapter(bModel, true, true);
                    }
                }
            }
        }
    }
}
