/*
 * Reloads the reader when asked. Offline, it shows a network-error toast and reapplies the
 * reader's current page list as the catalog; online, it has the chapter loader reopen the current
 * chapter.
 */
package com.melnetro.android.reader.business.download;

import android.content.Context;

import com.melnetro.android.R;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.view.ReaderPageCallback;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.util.ReaderUtils;

/**
 * 阅读器刷新
 */
public class ReloadPresenter implements ReaderPageCallback {

    private Context mContext;
    private ReaderCallback chapterLoader;
    private ReaderController readerApi;

    public ReloadPresenter(Context context, ReaderCallback chapterLoader, ReaderController readerApi) {
        this.mContext = context;
        this.chapterLoader = chapterLoader;
        this.readerApi = readerApi;
    }

    @Override
    public boolean isShowing() {
        // Always reports that it is not showing.
        return false;
    }

    @Override
    public void refresh() {
        if (!ReaderUtils.isNetworkConnected(mContext)) {
            ToastHelper.show(R.string.network_error_text);
            if (readerApi != null) {
                readerApi.setCatalogs(readerApi.getPageList());
            }
        } else {
            // The true and false flags are fixed for every refresh, and with a null controller or
            // loader nothing happens.
            if (readerApi != null && chapterLoader != null)
                chapterLoader.openChapter(readerApi.getCurrentChapter(), true, false);
        }
    }
}
