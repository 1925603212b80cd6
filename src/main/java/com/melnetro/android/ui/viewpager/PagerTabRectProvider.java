/*
 * Supplies the bounds of a tab view, taken from the strip's tab bar, so an indicator can be drawn
 * under that tab.
 */
package com.melnetro.android.ui.viewpager;

import android.graphics.Rect;
import android.view.View;

import com.melnetro.android.lib.R;

/**
 * PagerTab 使用的 Item Rect 提供者
 */
class PagerTabRectProvider implements DrawablePageIndicator.SizeProvider {

    final PagerTabStrip pager;
    private Rect cachedRect;
    private int indicatorPadding;

    PagerTabRectProvider(PagerTabStrip pagerTabStrip) {
        pager = pagerTabStrip;
        cachedRect = new Rect();
        indicatorPadding = pager.getResources().getDimensionPixelSize(R.dimen.pager_tab_item_indicator_padding);
    }

    @Override
    public Rect getItemRect(int position) {
        // One Rect is reused for every call, so each result is overwritten by the next call; if no
        // tab view exists at that position, the previous bounds or an empty rect are returned.
        View view = pager.tabBar.getTabView(position);
        if (view != null) {
            cachedRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        return cachedRect;
    }
}
