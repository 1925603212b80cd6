/*
 * Passes a login request from the JS bridge to BrowserState.onHandleNeedLogin3 on the thread where
 * the task is posted, and skips the call when the wrapper holds no state.
 */
package com.melnetro.android.core.browser;

import org.json.JSONObject;

class WrapperNeedLoginTask implements Runnable {
    final BrowserState.WebBaseJavascriptObjectWrapper wrapper;
    final JSONObject params;

    WrapperNeedLoginTask(BrowserState.WebBaseJavascriptObjectWrapper wrapper, JSONObject params) {
        this.wrapper = wrapper;
        this.params = params;
    }

    @Override
    public void run() {
        if (wrapper.mBrowserState != null) {
            wrapper.mBrowserState.onHandleNeedLogin3(params);
        }
    }
}
