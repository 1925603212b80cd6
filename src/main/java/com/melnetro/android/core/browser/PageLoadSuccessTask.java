/*
 * Runnable that carries the page's load-success string and, when run, hands it to the wrapper's
 * BrowserActivity through onPageLoadSuccess2.
 */
package com.melnetro.android.core.browser;

class PageLoadSuccessTask implements Runnable {
    final BrowserActivity.WebBaseJavascriptObjectWrapper wrapper;
    final String jsonString;

    PageLoadSuccessTask(BrowserActivity.WebBaseJavascriptObjectWrapper wrapper, String jsonString) {
        this.wrapper = wrapper;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        wrapper.mBrowserActivity.onPageLoadSuccess2(jsonString);
    }
}
