/*
 * Runnable that shows the BrowserView's network error view, first replacing its message with the
 * stored text.
 */
package com.melnetro.android.core.browser;

import android.text.TextUtils;

class NetErrorShowTextTask implements Runnable {
    final BrowserView browserView;
    final String errorText;

    NetErrorShowTextTask(BrowserView browserView, String errorText) {
        this.browserView = browserView;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        if (browserView.mNetworkErrorView != null) {
            // A null or empty text leaves whatever message the error view already holds.
            if (!TextUtils.isEmpty(errorText)) {
                browserView.mNetworkErrorView.setErrorText(errorText);
            }
            browserView.mNetworkErrorView.show();
        }
    }
}
