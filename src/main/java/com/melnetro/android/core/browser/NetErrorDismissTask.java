/*
 * Runnable that dismisses the BrowserView's network error view when run; if that view is null it
 * does nothing.
 */
package com.melnetro.android.core.browser;

class NetErrorDismissTask implements Runnable {
    final BrowserView browserView;

    NetErrorDismissTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        if (browserView.mNetworkErrorView != null) {
            browserView.mNetworkErrorView.dismiss();
        }
    }
}
