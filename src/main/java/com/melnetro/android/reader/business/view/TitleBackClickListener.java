/*
 * Forwards a valid click on the title bar's back zone to TitleView.onBackClicked, whichever view
 * was clicked.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

/**
 * 标题栏返回按钮的点击监听
 */
class TitleBackClickListener extends SafeClickListener {

    final TitleView titleView;

    TitleBackClickListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onValidClick(View v) {
        titleView.onBackClicked();
    }
}
