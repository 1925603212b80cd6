/*
 * Runnable that applies the stored text and background flag to the BrowserView's loading view and
 * then shows it, so the view appears with the new values; a null loading view makes it a no-op.
 */
package com.melnetro.android.core.browser;

class LoadingShowTask implements Runnable {
    final String text;
    final boolean showBg;
    final BrowserView browserView;

    LoadingShowTask(BrowserView browserView, String text, boolean showBg) {
        this.browserView = browserView;
        this.text = text;
        this.showBg = showBg;
    }

    @Override
    public void run() {
        if (browserView.mLoadingView != null) {
            browserView.mLoadingView.setText(text);
            browserView.mLoadingView.setShowBg(showBg);
            browserView.mLoadingView.show();
        }
    }
}
