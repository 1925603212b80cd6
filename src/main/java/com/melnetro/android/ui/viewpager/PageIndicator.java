package com.melnetro.android.ui.viewpager;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager. It takes the pager's page change callback and hands each
 * event on to its own listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
