/*
 * Load-result listener that ignores the success flag and calls the adapter's onPageRecycled after
 * every result.
 */
package com.melnetro.android.ui.image.browser.ui;

/**
 * PagerAdapter内的加载结果回调
 */
class PagerLoadListener implements ImageBrowseView.LoadResultListener {
    final ImagePagerAdapter pagerAdapter;

    PagerLoadListener(ImagePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onLoadResult(boolean success) {
        pagerAdapter.onPageRecycled();
    }
}
