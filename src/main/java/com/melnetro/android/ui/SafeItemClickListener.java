/*
 * Passes an item click to onValidItemClick only when ClickUtils.isViewSingleClick accepts the
 * parent AdapterView; rejected clicks are dropped with no hook, unlike SafeClickListener.
 */
package com.melnetro.android.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.utils.ClickUtils;

/**
 * 对 {@link AdapterView.OnItemClickListener} 的封装, 在无效点击的时候拦截。
 */
public abstract class SafeItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 处理单击事件。
     */
    public abstract void onValidItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check receives the parent AdapterView, not the clicked item view.
        if (ClickUtils.isViewSingleClick(parent)) {
            onValidItemClick(parent, view, position, id);
        }
    }
}
