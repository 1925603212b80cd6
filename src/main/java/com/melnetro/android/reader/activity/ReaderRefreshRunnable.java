/*
 * Refreshes the reader activity: it hides the loading indicator when a reader view exists, then
 * always re-runs onPreInit, even when there is no view.
 */
package com.melnetro.android.reader.activity;

class ReaderRefreshRunnable implements Runnable {
    final ReaderBaseActivity activity;

    ReaderRefreshRunnable(ReaderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.readerView != null) {
            activity.readerView.hideLoading();
        }
        // 通知数据刷新
        activity.onPreInit();
    }
}
