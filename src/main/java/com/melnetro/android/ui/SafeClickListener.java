/*
 * Routes each click to onValidClick or onInvalidClick, depending on ClickUtils.isViewSingleClick
 * for the clicked view; subclasses implement the first and may override the second.
 */
package com.melnetro.android.ui;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

/**
 * 对 {@link View.OnClickListener} 的封装, 在无效点击的时候拦截点击事件。
 */
public abstract class SafeClickListener implements View.OnClickListener {

    /**
     * 处理单击事件。
     */
    public abstract void onValidClick(View v);

    /**
     * 无效点击时调用此方法，默认什么都不做。
     */
    public void onInvalidClick(View v) {
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtils.isViewSingleClick(v)) {
            onValidClick(v);
        } else {
            onInvalidClick(v);
        }
    }
}
