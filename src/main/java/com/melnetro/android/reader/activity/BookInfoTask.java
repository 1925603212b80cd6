/*
 * Applies a BuyResult from the preceding step to the open reader activity. A missing result or a
 * code accepted by isPayResult closes the activity. An empty order id either sets up the chapter
 * and scroll offset or reports a failed reload. A non-empty order id becomes the book's file path,
 * and the read position and cover path are copied from the result. A ".tepub" path then refreshes
 * the current page; any other path gets a new format handler and DownloadManager.
 */
package com.melnetro.android.reader.activity;

import android.text.TextUtils;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.R;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.reader.business.download.DownloadManager;
import com.melnetro.android.reader.business.util.StorageUtils;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class BookInfoTask extends Task {
    final boolean reloadOnly;
    final BookModel book;
    final ReaderBaseActivity activity;
    final boolean useBookmark;

    BookInfoTask(ReaderBaseActivity activity, RunningStatus runningStatus,
                 boolean reloadOnly, BookModel book, boolean useBookmark) {
        super(runningStatus);
        this.activity = activity;
        this.reloadOnly = reloadOnly;
        this.book = book;
        this.useBookmark = useBookmark;
    }

    @Override
    public Object onExecute(TaskManager manager, Object preResult) {
        // A preResult of any other type throws ClassCastException here; null is handled below.
        BuyResult buyResult = (BuyResult) preResult;
        if (buyResult == null) {
            ToastHelper.show(R.string.book_close);
            activity.finish();
        } else {
            int resultCode = buyResult.getResultCode();
            if (StorageUtils.isPayResult(resultCode)) {
                ToastHelper.showMessage(buyResult.getMessage());
                activity.finish();
            } else {
                String payPath = buyResult.getOrderId();
                if (TextUtils.isEmpty(payPath)) {
                    if (!reloadOnly) {
                        activity.presenter.setChapter(book);
                        // The result code is used as the scroll offset here, while the branches
                        // below use the same code as the text size.
                        activity.presenter.setScrollOffset(resultCode);
                        activity.refreshView();
                    } else {
                        // With reloadOnly set, an empty order id is reported as a reload failure,
                        // and the chapter and view are left as they are.
                        activity.presenter.onReloadFailed();
                    }
                } else {
                    book.setReadPosition(buyResult.getPaid());
                    book.setCoverPath(buyResult.getPayUrl());
                    book.setFilePath(payPath);
                    // String.endsWith is case-sensitive, so a path ending in ".TEPUB" takes the
                    // other branch.
                    if (payPath.endsWith(".tepub")) {
                        //刷新bmType,position,context 这3个字段
                        if (useBookmark) {
                            // Each link (presenter, bookmark, current page) is null-checked, so a
                            // missing one silently skips the copy.
                            if (activity.presenter != null) {
                                DataObject.AthBookmark bookmark = activity.presenter.getBookmark();
                                if (bookmark != null) {
                                    PageInfo currentPage = book.getCurrentPage();
                                    if (currentPage != null) {
                                        currentPage.setTopMargin(bookmark.bmType);
                                        currentPage.setParagraphSpacing(bookmark.position);
                                        currentPage.setChapterIndex(bookmark.context);
                                    }
                                }
                            }
                        } else { //刷新字体大小
                            PageInfo currentPage = book.getCurrentPage();
                            if (currentPage != null) {
                                currentPage.setTextSize(buyResult.getResultCode());
                            }
                        }
                        //for local-path changed
                        if (activity.presenter != null) {
                            // Only the presenter is updated on this path; the existing format
                            // handler and controller are kept.
                            activity.presenter.setChapter(book);
                        }
                    } else {
                        PageInfo currentPage = book.getCurrentPage();
                        if (currentPage != null) {
                            currentPage.setTextSize(buyResult.getResultCode());
                        }
                        activity.presenter.setChapter(book);
                        // The handler is built from bookParams' current format. It must exist
                        // before DownloadManager, which receives it, and before the presenter
                        // registers the controller as its page-turn listener.
                        activity.formatHandler = StorageUtils.createReaderView(activity.bookParams.getFormat(),
                                activity, activity.bookParams);
                        activity.formatHandler.execute(activity.publicationLoader);
                        activity.bookController = new DownloadManager(activity.bookParams, activity.presenter, activity.formatHandler);
                        activity.presenter.setPageTurnListener(activity.bookController);
                    }
                }
            }
        }
        return null;
    }
}
