/*
 * Drives the catalog screen's download button and its reactions to reader events. showMessage
 * starts a background task that reads the book's pay data and asks resolveDownloadStatus for a
 * button type. onDownloadInfo turns a button press into a start or stop of the book download, plus
 * a click statistic. The DownloadStatusListener registered in onCreate pushes later state changes
 * into the same catalog view until onDestroy removes it.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.DownloadObserver;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderListener;
import com.melnetro.android.reader.business.view.CatalogDownloadCallback;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置和更新显示在目录界面中的"下载"按钮
 */
public class CatalogPresenter implements ReaderListener {
    ReaderController readerHost;
    CatalogDownloadCallback catalogView;
    ReaderCallback callback;
    /**
     * Built together with the presenter, but only attached to the download API between onCreate
     * and onDestroy.
     */
    DownloadObserver downloadListener = new DownloadStatusListener(this); // 用来监听下载状态

    public CatalogPresenter(ReaderController host, CatalogDownloadCallback callback) {
        this.readerHost = host;
        this.catalogView = callback;
    }

    @Override
    public void onPageChanged() {
    }

    @Override
    public void onPageSelected(boolean b, int i) {
        // A true flag first resets the download UI; the view is then refreshed through the saved
        // callback in either case.
        if (b) {
            catalogView.onDownloadCancel();
        }
        onLoadStart();
    }

    @Override
    public void setMenuVisible(boolean b) {
    }

    @Override
    public void onChapterLoaded() {
        ToastHelper.show(R.string.catalog_loading);
    }

    @Override
    public void onDataReady(ReaderCallback dataReadyCallback) {
        this.callback = dataReadyCallback;
    }

    @Override
    public void onCatalogLoaded() {
        catalogView.onDownloadCancel();
    }

    @Override
    public void onLoadStart() {
        // The callback stays null until onDataReady has run, so load starts before that do
        // nothing.
        if (callback != null) {
            callback.refreshView();
        }
    }

    @Override
    public void showMessage(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            new TaskManager("loadDownloadBtnStatus", true).addTask(new LoadDownloadStatusTask(this, Task.RunningStatus.WORK_THREAD, bookId)).execute();
        }
    }

    /**
     * Returns -1 for no button, otherwise 1 or 2. Pay mode 0 always gives 1. Mode 2 gives 1 only
     * when the book is readable. Mode 1 gives 2 when some page item has a line count other than 1,
     * read position 1 and end offset 0. Example: in mode 1, an item with line count 3, position 1
     * and offset 0 gives 2; if no item matches, the result stays -1, as it does for any other
     * mode.
     */
    final int resolveDownloadStatus(PayBookInfo bookInfo) {
        int type = -1;
        if (bookInfo == null) {
            return type;
        }

        int paymode = bookInfo.getPayMode();
        if (paymode == 0) {
            type = 1;
        } else if (2 == paymode) {
            if (bookInfo.isReadable()) {
                type = 1;
            }
        } else if (1 == paymode) {
            List<ChapterItem> pageDataList = readerHost.getPageList();
            boolean hasPurchased = false;
            if (pageDataList != null && !pageDataList.isEmpty()) {
                for (ChapterItem pageData : pageDataList) {
                    int readPosition = pageData.getReadPosition();
                    if (1 != pageData.getLineCount() &&
                           1 == readPosition &&
                           pageData.getEndOffset() == 0) {
                        hasPurchased = true;
                        break;
                    }
                }
            }
            if (hasPurchased) {
                type = 2;
            }
        }
        return type;
    }

    @Override
    public void onDownloadInfo(CatalogViewDownloadInfo info) {
        if (info == null) {
            return;
        }
        String bookId = info.bookId;
        int bagType = info.bagType;
        int uiState = info.uiState;
        // A bagType of -1 makes the press a no-op.
        if (-1 != bagType) {
            // uiState 4, 0 or 5 starts the download and logs event 24; any other state stops it
            // and logs event 25. Both events are tagged with the book id and bag type.
            if (4 == uiState ||
                    0 == uiState ||
                    5 == uiState) {
                BookDownloadApi.getInstance().startDownload(bookId);
                Map<String, String> param = new HashMap<>();
                param.put("bid", bookId);
                param.put("type", String.valueOf(bagType));
                Statistics.trackClickWithParams("382", "24", param);
            } else {
                BookDownloadApi.getInstance().stopDownload(bookId);
                Map<String, String> param = new HashMap<>();
                param.put("bid", bookId);
                param.put("type", String.valueOf(bagType));
                Statistics.trackClickWithParams("382", "25", param);
            }
        }
    }

    @Override
    public void onCreate() {
        BookDownloadApi.getInstance().addObserver(downloadListener);
    }

    @Override
    public void onDestroy() {
        BookDownloadApi.getInstance().removeObserver(downloadListener);
    }
}
