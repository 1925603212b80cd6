/*
 * Watches touches on the detail page's web view, acting only on ACTION_DOWN while the keyboard or
 * the emoji panel is shown. In that case it returns the result of consumeBackPress, and every
 * other touch returns false.
 */
package com.melnetro.android.features.comment;

import android.view.MotionEvent;

import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.TouchEventListener;

/**
 * 当键盘或者表情面板展示后，网页touch劫持，控制输入框的隐藏。
 */
class WebViewTouchListener implements TouchEventListener {
    final BookCommentDetailActivity activity;

    WebViewTouchListener(BookCommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDispatchTouchEvent(BaseWebView webView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.inputView != null && (activity.isKeyboardShown() || activity.inputView.isEmojiShown())) {
                return activity.inputView.consumeBackPress();
            }
        }
        return false;
    }
}
