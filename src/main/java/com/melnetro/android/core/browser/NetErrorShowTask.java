/*
 * Runnable that shows the BrowserView's network error view when run, skipping the call if that
 * view is null.
 */
package com.melnetro.android.core.browser;

class NetErrorShowTask implements Runnable {
    final BrowserView browserView;

    NetErrorShowTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        if (browserView.mNetworkErrorView != null) {
            browserView.mNetworkErrorView.show();
        }
    }
}
