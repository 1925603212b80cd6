/*
 * A WebView that sets its user agent through BrowserUtils in every constructor and hands scroll
 * changes and touch dispatch to one optional listener each. Setting a listener replaces the
 * previous one, and setting null turns that hook off.
 */
package com.melnetro.android.core.browser.webkit;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.melnetro.android.core.browser.utils.BrowserUtils;
import com.melnetro.android.utils.AndroidVersion;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        BrowserUtils.setUserAgent(this);
    }

    /**
     * Only acts on API 19 and up; on older versions the call is skipped.
     * setWebContentsDebuggingEnabled is static, so the setting applies to every WebView in the
     * process, not just this one.
     */
    @TargetApi(19)
    public void setDebugable(boolean enable) {
        if (AndroidVersion.isAtLeastKitKat()) {
            setWebContentsDebuggingEnabled(enable);
        }
    }

    private OnScrollChangedListener mScrollListener;

    /**
     * The listener is told after the WebView has updated its own state, and gets the new offsets
     * first and the old ones last.
     */
    @Override
    protected void onScrollChanged(int l, int t, int old1, int ol2) {
        super.onScrollChanged(l, t, old1, ol2);
        if (mScrollListener != null) {
            mScrollListener.onWebViewScrolled(this, l, t, old1, ol2);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollListener = listener;
    }

    private TouchEventListener mTouchListener;

    public void setOnTouchEventDispatchListener(TouchEventListener listener) {
        mTouchListener = listener;
    }

    /**
     * When the listener returns true, the event counts as consumed and the WebView itself never
     * receives it. With no listener, or a false result, normal dispatch runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = mTouchListener != null && mTouchListener.onDispatchTouchEvent(this, event);
        return handled ? true : super.dispatchTouchEvent(event);
    }
}
