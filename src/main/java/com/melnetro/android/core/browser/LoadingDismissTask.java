/*
 * Hides the loading view of the given BrowserView when run, and does nothing if that view is null.
 */
package com.melnetro.android.core.browser;

class LoadingDismissTask implements Runnable {
    final BrowserView browserView;

    LoadingDismissTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        if (browserView.mLoadingView != null) {
            browserView.mLoadingView.dismiss();
        }
    }
}
