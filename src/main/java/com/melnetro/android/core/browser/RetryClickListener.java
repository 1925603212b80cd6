/*
 * Connects the error view's retry button to BrowserView.retryLoad, which reloads only when a URL
 * is known.
 */
package com.melnetro.android.core.browser;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BrowserView view;

    RetryClickListener(BrowserView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.retryLoad();
    }
}
