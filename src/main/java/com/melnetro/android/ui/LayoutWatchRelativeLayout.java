/*
 * FitWindowsRelativeLayout that passes each of its layout passes, with the same arguments, on to
 * one optional OnLayoutListener.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.melnetro.android.ui.widget.FitWindowsRelativeLayout;

/**
 * 布局变化的监控
 */
public class LayoutWatchRelativeLayout extends FitWindowsRelativeLayout {
    public interface OnLayoutListener {
        void onLayout(boolean changed, int left, int top, int right,
                int bottom);
    }

    private OnLayoutListener layoutListener;

    public LayoutWatchRelativeLayout(Context context) {
        super(context);
    }

    public LayoutWatchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutWatchRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        // Holds a single listener; setting another replaces it, and null turns reporting off.
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Calling super first means the listener sees children already placed for this pass.
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onLayout(changed, l, t, r, b);
        }
    }
}
