/*
 * FrameLayout that reports each of its layout passes, with the same arguments, to one optional
 * OnLayoutListener.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 布局变化的监听
 */
public class LayoutWatchFrameLayout extends FrameLayout {
    public interface OnLayoutListener {
        void onLayout(boolean changed, int left, int top, int right,
                int bottom);
    }

    private OnLayoutListener layoutListener;

    public LayoutWatchFrameLayout(Context context) {
        super(context);
    }

    public LayoutWatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutWatchFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        // Only one listener is held; a new one replaces the old, and null stops the callbacks.
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The normal layout runs first, so children are already positioned when the listener is
        // called.
        super.onLayout(changed, l, t, r, b);

        if (layoutListener != null) {
            layoutListener.onLayout(changed, l, t, r, b);
        }
    }
}
