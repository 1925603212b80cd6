/*
 * Passes tab strip events straight to the owning ViewPagerFragment: a tab selection becomes
 * selectPage, which swaps which page is resumed, and scroll offsets go to onPageScrolled.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.viewpager.PagerTabStrip;

class TabChangeListenerImpl implements PagerTabStrip.TabChangeListener {
    final ViewPagerFragment owner;

    TabChangeListenerImpl(ViewPagerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void selectPage(int index) {
        owner.selectPage(index);
    }

    @Override
    public void onPageScrolled(int scrollearedX) {
        owner.onPageScrolled(scrollearedX);
    }
}
