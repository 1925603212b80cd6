/*
 * On each page selection, refreshes the save button from the new page and, when index text is
 * enabled, updates it with the zero-based position and the activity's cached image count.
 */
package com.melnetro.android.ui.image.browser;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageBrowserActivity activity;

    PageChangeListener(ImageBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.updateSaveEnable();
        if (activity.launchParams.isShowIndexText()) {
            activity.actionView.setIndexText(position, activity.imageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
