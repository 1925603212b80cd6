/*
 * A RelativeLayout that passes each insets rect from fitSystemWindows to an optional listener,
 * then lets the default handling run and returns its result. The three constructors allow it to be
 * created from code, and from XML with or without a default style.
 */
package com.melnetro.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 响应系统状态变化消息的 RelativeLayout
 */
public class FitWindowsRelativeLayout extends RelativeLayout implements FitSystemWindows {

    private FitSystemWindowsListener listener;

    public FitWindowsRelativeLayout(Context context) {
        super(context);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnFitSystemWindowsListener(FitSystemWindowsListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A null listener simply skips the notification.
        if (listener != null) {
            listener.onFitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }
}
