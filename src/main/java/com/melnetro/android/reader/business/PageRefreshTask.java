/*
 * Runnable that tells the loader's listener the page was shown and then hidden. It re-reads and
 * null-checks the listener field before each call.
 */
package com.melnetro.android.reader.business;

class PageRefreshTask implements Runnable {
    final BookContentLoader loader;

    PageRefreshTask(BookContentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onPageShown();
        }

        if (loader.listener != null) {
            loader.listener.onPageHidden();
        }
    }
}
