/*
 * Runnable that asks the JS object's BrowserView to show its network error view, doing nothing
 * while no BrowserView is set.
 */
package com.melnetro.android.core.browser.js;

class ShowNetErrorTask implements Runnable {
    final WebBaseJavascriptObject jsObject;

    ShowNetErrorTask(WebBaseJavascriptObject jsObject) {
        this.jsObject = jsObject;
    }

    @Override
    public void run() {
        if (jsObject.mBrowserView != null) {
            jsObject.mBrowserView.showNetErrorView();
        }
    }
}
