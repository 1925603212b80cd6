/*
 * Background task started by CatalogPresenter.showMessage to build the initial download button
 * state. It loads the user's book record and gets a button type from resolveDownloadStatus. It
 * then derives a bag type from the publish format. If the download API already tracks this book,
 * it also copies that state's text, clickability and ui state, and finally hands everything to the
 * catalog view.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookdownload.DownloadHelper;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadDownloadStatusTask extends Task {
    final String bookId;
    final CatalogPresenter presenter;

    LoadDownloadStatusTask(CatalogPresenter presenter, RunningStatus status, String bookId) {
        super(status);
        this.presenter = presenter;
        this.bookId = bookId;
    }

    @Override
    public Object onExecute(TaskManager manager, Object oj) {
        PayBookInfo bookInfo = BookInfoDBControl.getInstance().queryAvailableBook(AccountUtils.getUserId(), bookId);
        // With no stored book, or with button type -1, the view is never told anything.
        if (bookInfo != null) {
            int buttonType = presenter.resolveDownloadStatus(bookInfo);
            if (-1 != buttonType) {
                CatalogViewDownloadInfo options = new CatalogViewDownloadInfo();
                options.buttonType = buttonType;
                options.bookId = bookId;
                // parse bag type
                String fmt = bookInfo.getPubFormats();
                fmt = BookFetchUtils.stripAfterComma(fmt);
                int bagType = -1;
                // After stripAfterComma, format "1" gives bag 1, raised to 2 when the button type
                // is 2; any other format gives 4.
                if ("1".equals(fmt)) {
                    bagType = 1;
                    if (buttonType == 2) {
                        bagType = 2;
                    }
                } else {
                    bagType = 4;
                }
                options.bagType = bagType;

                BookDownloadStateInfo s = BookDownloadApi.getInstance().getDownloadInfo(bookId);
                if (s != null) {
                    // State stored under a different book id is ignored, leaving text and ui state
                    // at their defaults.
                    if (bookId.equals(s.getBookId())) {
                        options.buttonText = DownloadHelper.getButtonText(this.presenter.readerHost.getCurrentActivity(), s);
                        options.canClick = s.isDeletable();
                        options.disable = !options.canClick;
                        options.uiState = s.getUiState();
                    }
                }

                presenter.catalogView.setDownloadButton(options);
            }
        }
        return oj;
    }
}
