/*
 * Interface that the reader business classes call for UI work: loading indicators, messages, the
 * paid-chapter view, opening a chapter, the settings view, the context, dialogs, refreshing and
 * finishing.
 */
package com.melnetro.android.reader.business;

import android.content.Context;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.model.BookModel;

public interface ReaderCallback {
    void showLoading();

    void hideLoading();

    boolean canDisplay();

    void showPaidChapter(BookModel currentChapter, PayBookInfo bookInfo);

    void showMessage(String message);

    SettingCallback getReaderView();

    void openChapter(BookModel currentChapter, boolean b, boolean b1);

    Context getContext();

    void finish();

    void dismissDialog();

    void refreshView();
}
