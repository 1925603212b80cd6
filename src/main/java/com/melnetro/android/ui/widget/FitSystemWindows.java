/*
 * Lets a layout report the system window insets it receives, such as space taken by the status
 * bar, to a registered listener.
 */
package com.melnetro.android.ui.widget;

import android.graphics.Rect;

/**
 * 定义能够响应系统消息变化的接口（例如状态栏可见与不可见等），接口参考 {@link android.view.View#fitSystemWindows(Rect)}
 *
 * @see com.melnetro.android.ui.widget.FitWindowsFrameLayout
 * @see com.melnetro.android.ui.widget.FitWindowsRelativeLayout
 */
public interface FitSystemWindows {

    void setOnFitSystemWindowsListener(FitSystemWindowsListener listener);

    interface FitSystemWindowsListener {
        void onFitSystemWindows(Rect insets);
    }
}
