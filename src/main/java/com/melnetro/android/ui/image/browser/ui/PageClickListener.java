/*
 * Click listener fixed to one page position; each click passes the clicked view and that position
 * to the adapter's onBindView.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.view.View;

/**
 * PagerAdapter的点击事件监听器
 */
class PageClickListener implements View.OnClickListener {
    final int position;

    final ImagePagerAdapter pagerAdapter;

    PageClickListener(ImagePagerAdapter pagerAdapter, int position) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        pagerAdapter.onBindView(v, position);
    }
}
