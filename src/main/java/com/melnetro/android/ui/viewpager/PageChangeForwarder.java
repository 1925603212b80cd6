/*
 * Relays every page-change callback it receives to the listener held in SlidePagerLayout's
 * pageChangeListener field. The field is read anew on each event, so a listener set or replaced
 * later takes effect at once. While the field is null, events are dropped.
 */
package com.melnetro.android.ui.viewpager;

import android.support.v4.view.ViewPager;

/**
 * 转发 PageChange 事件至外部 Listener
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {

    final SlidePagerLayout outer;

    PageChangeForwarder(SlidePagerLayout slidePagerLayout) {
        outer = slidePagerLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (outer.pageChangeListener != null) {
            outer.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (outer.pageChangeListener != null) {
            outer.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (outer.pageChangeListener != null) {
            outer.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
