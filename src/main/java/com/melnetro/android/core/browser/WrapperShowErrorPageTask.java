/*
 * Passes the page's error string from the JS bridge to BrowserState.onShowErrorPage3 on the thread
 * where the task is posted, and skips the call when the wrapper has no state.
 */
package com.melnetro.android.core.browser;

class WrapperShowErrorPageTask implements Runnable {
    final BrowserState.WebBaseJavascriptObjectWrapper wrapper;
    final String jsonString;

    WrapperShowErrorPageTask(BrowserState.WebBaseJavascriptObjectWrapper wrapper, String jsonString) {
        this.wrapper = wrapper;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        if (wrapper.mBrowserState != null) {
            wrapper.mBrowserState.onShowErrorPage3(jsonString);
        }
    }
}
