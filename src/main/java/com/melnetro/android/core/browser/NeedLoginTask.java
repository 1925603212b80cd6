/*
 * Runnable that carries a login request's JSONObject and, when run, hands it to the wrapper's
 * BrowserActivity through onHandleNeedLogin2.
 */
package com.melnetro.android.core.browser;

import org.json.JSONObject;

class NeedLoginTask implements Runnable {
    final BrowserActivity.WebBaseJavascriptObjectWrapper wrapper;
    final JSONObject params;

    NeedLoginTask(BrowserActivity.WebBaseJavascriptObjectWrapper wrapper, JSONObject params) {
        this.wrapper = wrapper;
        this.params = params;
    }

    @Override
    public void run() {
        wrapper.mBrowserActivity.onHandleNeedLogin2(params);
    }
}
