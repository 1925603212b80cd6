/*
 * Runnable that carries the page's error string and, when run, passes it to the wrapper's
 * BrowserActivity through onShowErrorPage2.
 */
package com.melnetro.android.core.browser;

class ShowErrorPageTask implements Runnable {
    final BrowserActivity.WebBaseJavascriptObjectWrapper wrapper;
    final String jsonString;

    ShowErrorPageTask(BrowserActivity.WebBaseJavascriptObjectWrapper wrapper, String jsonString) {
        this.wrapper = wrapper;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        wrapper.mBrowserActivity.onShowErrorPage2(jsonString);
    }
}
