/*
 * Stacks a 44dp tab area over a ViewPager that fills the rest of the height. The tab area overlays
 * a PagerTabBar with a 2dp indicator along its bottom. A tab tap sets the pager's current item.
 * Page changes arrive through the indicator's listener, which marks the tab bar and tells the
 * TabChangeListener. updateTabBar refreshes the bar and the indicator after the items change.
 */
package com.melnetro.android.ui.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Pages under a tab bar: a tap on a tab shows its page, a swipe moves the indicator under the
 * tabs, and the listener hears which page is selected.
 */
public class PagerTabStrip extends LinearLayout {

    public interface TabChangeListener {
        void selectPage(int index);

        /**
         * Receives the pager's horizontal scroll offset in pixels, not a page index.
         */
        void onPageScrolled(int scrollearedX);
    }

    /**
     * Package-private, so other classes in this package can reach the bar.
     */
    PagerTabBar tabBar;
    private final FrameLayout tabBarContainer;
    private final DrawablePageIndicator indicator;
    private final ViewPager viewPager;
    private TabChangeListener tabChangeListener;

    public PagerTabStrip(Context context) {
        super(context);
        setOrientation(VERTICAL);

        tabBarContainer = new FrameLayout(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        addView(tabBarContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        tabBar = new PagerTabBar(context);
        tabBarContainer.addView(tabBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabBar.setOnTabClickListener(new PagerTabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Tab positions are used directly as page indices, so tab i shows page i.
                viewPager.setCurrentItem(position);
            }
        });

        indicator = new DrawablePageIndicator(context);
        indicator.setIndicatorDrawable(new ColorDrawable(Color.rgb(0xFF, 0x98, 0x00)));
        indicator.setIndicatorSizeListener(new PagerTabRectProvider(this));
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        tabBarContainer.addView(indicator, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM));

        viewPager = new ViewPager(context);
        // Gives the pager a generated id, since it has none from a layout file; fragment pager
        // adapters look up their pages by the container's id.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setTabAdapter(PagerTabBar.TabAdapter adapter) {
        tabBar.setAdapter(adapter);
    }

    /**
     * Shows the pages, starting at the given one.
     */
    public void setPagerAdapter(PagerAdapter adapter, int currentIndex) {
        viewPager.setAdapter(adapter);
        // The page listener is handed to the indicator, not to the pager, once the indicator is
        // bound to the pager.
        indicator.bindViewPager(viewPager, currentIndex);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.setSelectedIndex(position);
                if (tabChangeListener != null) {
                    tabChangeListener.selectPage(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabChangeListener != null) {
                    // Passes the pager's getScrollX, which grows by one page width per page. For
                    // example, it is 2160 on the third page of a 1080-pixel pager with no page
                    // margin.
                    tabChangeListener.onPageScrolled(viewPager.getScrollX());
                }
            }
        });
        // Marks the starting tab directly instead of waiting for a page change.
        tabBar.setSelectedIndex(currentIndex);
    }

    /**
     * Redraws the tabs and the indicator after the tab items changed.
     */
    public void updateTabBar() {
        tabBar.updateTabs();
        indicator.notifyDataSetChanged();
    }

    public void setTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setTabBarHeight(int height) {
        // The layout params exist because the constructor added the container with them.
        ViewGroup.LayoutParams params = tabBarContainer.getLayoutParams();
        params.height = height;
        tabBarContainer.setLayoutParams(params);
    }

    public void setTabBarContainerBackground(int resId) {
        tabBarContainer.setBackgroundResource(resId);
    }
}
