/*
 * Shows a two-page discovery pager in which each page carries its own action bar icon and click
 * handler. A single menu item takes the current page's icon on each page change, and its clicks go
 * to that page's listener. A red-dot observer on the "wmfeed_udpate" key, added in createView and
 * removed in onDestroy, marks the follow tab, and page changes update that red dot and log which
 * subtab was opened.
 */
package com.melnetro.android.features.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.app.ViewPagerFragment;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.FeedInfoState;
import com.melnetro.android.features.subscribe.tags.SubTagActivity;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.ui.reddot.RedDotObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryFragment extends ViewPagerFragment {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private MenuItem followMenuItem;

    /**
     * Adds the icon and click handler that the shared menu item uses while this page is current.
     */
    private static class DiscoveryTab extends PagerItem {
        View.OnClickListener clickListener;
        int iconId;

        DiscoveryTab(String id, String title, BaseActionBarState fragment) {
            super(id, title, fragment);
        }
    }

    @Override
    public List<PagerItem> createItems() {
        List<PagerItem> list = new ArrayList<PagerItem>();
        DiscoveryTab suggestTab = new DiscoveryTab("tab_recom", getResources().getString(R.string.discovery_tab_suggest), new FeedInfoState(1));
        // The suggest tab shows the follow icon and opens tag subscription; the follow tab opens
        // the category screen.
        suggestTab.iconId = R.drawable.img_follow_icon;
        suggestTab.clickListener = new OpenSubTagClickListener(this);
        list.add(suggestTab);

        DiscoveryTab followTab = new DiscoveryTab("tab_follow", getResources().getString(R.string.discovery_tab_subs), new FeedInfoState(2));
        followTab.iconId = R.drawable.img_wm_icon;
        followTab.clickListener = new OpenCategoryClickListener(this);
        list.add(followTab);
        return list;
    }

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        // Mode, bar height and background are all set before the base createView runs.
        setActionBarMode(ActionBarInterface.ActionBarMode.HOVER);
        setContentViewFullScreen(false);
        setTabBarHeight(getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        setTabBarContainerBackground(R.color.common_white);

        View view = super.createView(container, savedInstanceState);
        ActionBar actionBar = getBdActionBar();
        if (actionBar != null) {
            actionBar.setLeftZoneVisible(false);
            actionBar.setTitle(null);
            // A color of 0 makes the action bar fully transparent.
            actionBar.setBackgroundColor(0);
            actionBar.setOnTouchListener(null);
        }
        RedDotManager.getInstance().addObserver("wmfeed_udpate", feedListener);
        return view;
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar bar) {
        super.onCreateOptionsMenuItems(bar);
        // Id 0 with an empty title; its icon is replaced on each page change.
        followMenuItem = new MenuItem(getContext(), 0, "", R.drawable.img_follow_icon);

        followMenuItem.setCheckedState(true);
        bar.addMenuItem(followMenuItem);

    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);
        // Every page from createItems is a DiscoveryTab, so the cast holds for them; the item's
        // view becomes the click argument.
        DiscoveryTab tab = (DiscoveryTab) getCurrentItem();
        if (tab.clickListener != null) {
            tab.clickListener.onClick(item.getView());
        }
    }

    @Override
    protected void onPageChanged(PagerItem pagerItem) {
        super.onPageChanged(pagerItem);
        DiscoveryTab tab = (DiscoveryTab) pagerItem;
        // A page with no icon id hides the menu item instead of leaving the previous page's icon.
        if (tab.iconId > 0) {
            followMenuItem.setIconResId(tab.iconId);
            followMenuItem.setVisible(true);
        } else {
            followMenuItem.setVisible(false);
        }
        getBdActionBar().updateMenuItem(followMenuItem);

        Map<String, String> map = new HashMap<String, String>();
        // Opening the suggest tab clears the forced-read state, while opening the follow tab marks
        // the feed dot read and zeroes its count; either way the subtab id is logged.
        if (TextUtils.equals(tab.id, "tab_recom")) {
            RedDotManager.getInstance().setForceRead("wmfeed_udpate", false);
            map.put("subtab", "tab_recom");
        } else if (TextUtils.equals(tab.id, "tab_follow")) {
            RedDotManager.getInstance().forceMarkRead("wmfeed_udpate");
            RedDotManager.getInstance().setCount("wmfeed_udpate", 0);
            map.put("subtab", "tab_follow");
        }
        Statistics.trackClickWithParams("377", "1011", map);
    }

    public void onTabSingleClicked() {
        // Only FeedInfoState pages react to a repeated tab tap.
        BaseActionBarState currentFragment = getCurrentFragment();
        if (currentFragment instanceof FeedInfoState) {
            FeedInfoState infoState = (FeedInfoState) currentFragment;
            infoState.onTabSingleClicked();
        }
    }

    /**
     * Kept in a field so the same observer is added and removed.
     */
    private RedDotObserver feedListener = new FeedUpdateListener(this);

    /**
     * Package-private so OpenSubTagClickListener can hand it to SubTagActivity.
     */
    SubTagActivity.FinishCallback tagCallback = new SubTagCallback(this);


    @Override
    public void onDestroy() {
        super.onDestroy();
        RedDotManager.getInstance().removeObserver("wmfeed_udpate", feedListener);
    }
}
