/*
 * Calls BrowserView.onLoadTimeout when the delayed message with what 100, the loading-timeout
 * code, arrives; it ignores other messages.
 */
package com.melnetro.android.core.browser;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final BrowserView view;

    TimeoutHandler(BrowserView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            view.onLoadTimeout();
        }
    }
}
