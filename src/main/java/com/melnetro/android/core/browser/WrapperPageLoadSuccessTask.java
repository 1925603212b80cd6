/*
 * Passes the page's load-success string from the JS bridge to BrowserState.onPageLoadSuccess3 on
 * the thread where the task is posted, and skips the call when the wrapper holds no state.
 */
package com.melnetro.android.core.browser;

class WrapperPageLoadSuccessTask implements Runnable {
    final BrowserState.WebBaseJavascriptObjectWrapper wrapper;
    final String jsonString;

    WrapperPageLoadSuccessTask(
            BrowserState.WebBaseJavascriptObjectWrapper wrapper,
            String jsonString) {
        this.wrapper = wrapper;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        if (wrapper.mBrowserState != null) {
            wrapper.mBrowserState.onPageLoadSuccess3(jsonString);
        }
    }
}
