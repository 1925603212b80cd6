/*
 * A FrameLayout that hands each fitSystemWindows insets rect to an optional listener before the
 * default handling runs.
 */
package com.melnetro.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * 响应系统消息变化的 FrameLayout
 */
public class FitWindowsFrameLayout extends FrameLayout implements FitSystemWindows {

    private FitSystemWindowsListener listener;

    public FitWindowsFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void setOnFitSystemWindowsListener(FitSystemWindowsListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The listener sees the insets before super may consume them, and the result from super is
        // returned unchanged.
        if (listener != null) {
            listener.onFitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }
}
