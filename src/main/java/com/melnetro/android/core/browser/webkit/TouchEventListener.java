package com.melnetro.android.core.browser.webkit;

import android.view.MotionEvent;

/**
 * BaseWebView 触摸事件分发监听；返回 true 时事件被消费，WebView 不再处理
 */
public interface TouchEventListener {

    boolean onDispatchTouchEvent(BaseWebView webView, MotionEvent event);
}
