/*
 * Defines the home screen's four tabs (bookshelf, bookstore, discovery, personal) and creates each
 * tab's fragment from its tag when asked, keeping a reference for later lookup. On a tab change it
 * clears forced-read red-dot flags for the groups of the tabs not selected, then logs click
 * statistics and marks the chosen tab's group read. Reselecting the bookshelf or discovery tab
 * passes a single-click event to that fragment. While the bookshelf menu is showing, touches are
 * intercepted at this view.
 */
package com.melnetro.android.features.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.ui.tabhost.TabHostView;
import com.melnetro.android.ui.tabhost.TabInfo;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeTabHostView extends TabHostView implements TabHostView.OnTabClickListener {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private BookshelfFragment bookshelfTab;
    private BookStoreFragment bookstoreTab;
    private PersonalFragment personalTab;
    private DiscoveryFragment discoveryTab;

    private boolean tabsLocked = false;

    public HomeTabHostView(Context context) {
        super(context);
        init();
    }

    /**
     * Registers this view as the click listener for the bookshelf and discovery tabs only.
     */
    private void init() {
        addTabClickListener("tag_bookshelf", this);
        addTabClickListener("tag_discovery", this);

        Resources res = getResources();
        setTabWidgetBackground(new ColorDrawable(res.getColor(R.color.tab_widget_bg)));
        setTabShadowBackground(new ColorDrawable(res.getColor(R.color.common_line)));
        setTabShadowHeight(res.getDimensionPixelSize(R.dimen.common_line_size));
    }


    @Override
    protected ContentViewFactory createFragment(String tag) {
        BaseActionBarState fragment = null;
        if (TextUtils.equals(tag, "tag_bookshelf")) {
            bookshelfTab = new BookshelfFragment();
            fragment = bookshelfTab;
        } else if (TextUtils.equals(tag, "tag_bookstore")) {
            bookstoreTab = new BookStoreFragment();
            fragment = bookstoreTab;
        } else if (TextUtils.equals(tag, "tag_personal")) {
            personalTab = new PersonalFragment();
            fragment = personalTab;
        } else if (TextUtils.equals(tag, "tag_discovery")) {
            discoveryTab = new DiscoveryFragment();
            fragment = discoveryTab;
        }
        return fragment;
    }

    /**
     * Returns null for a tab whose fragment has not been created yet and for an unknown tag; a
     * null tag throws, because a switch on a String calls hashCode.
     */
    public ContentViewFactory getFragment(String tag) {
        switch (tag) {
            case "tag_bookshelf":
                return bookshelfTab;
            case "tag_bookstore":
                return bookstoreTab;
            case "tag_discovery":
                return discoveryTab;
            case "tag_personal":
                return personalTab;
        }
        return null;
    }

    @Override
    protected List<TabInfo> getTabInfos() {
        TabInfo tabInfoBookshelf = new TabInfo();
        TabInfo tabInfoBookStore = new TabInfo();
        TabInfo tabInfoDiscovery = new TabInfo();
        TabInfo tabInfoPersonal = new TabInfo();

        Context context = getContext();

        tabInfoBookshelf.setId(R.id.tab_id_bookshelf)
            .setTag("tag_bookshelf")
            .setTitle(context.getString(R.string.tab_title_bookshelf))
            .setIcon(context.getResources().getDrawable(R.drawable.home_tab_bookshelf_selector))
            .setTextColor(context.getResources().getColorStateList(R.color.cl_home_tab_text_color));

        tabInfoBookStore.setId(R.id.tab_id_bookstore)
            .setTag("tag_bookstore")
            .setTitle(context.getString(R.string.tab_title_bookstore))
            .setIcon(context.getResources().getDrawable(R.drawable.home_tab_bookstore_selector))
            .setTextColor(context.getResources().getColorStateList(R.color.cl_home_tab_text_color));

        tabInfoDiscovery.setId(R.id.tab_id_discovery)
            .setTag("tag_discovery")
            .setTitle(context.getString(R.string.tab_title_discovery))
            .setIcon(context.getResources().getDrawable(R.drawable.home_tab_discovery_selector))
            .setTextColor(context.getResources().getColorStateList(R.color.cl_home_tab_text_color));

        tabInfoPersonal.setId(R.id.tab_id_personal)
            .setTag("tag_personal")
            .setTitle(context.getString(R.string.tab_title_me))
            .setIcon(context.getResources().getDrawable(R.drawable.home_tab_me_selector))
            .setTextColor(context.getResources().getColorStateList(R.color.cl_home_tab_text_color));

        List<TabInfo> list = new ArrayList<TabInfo>();
        list.add(tabInfoBookshelf);
        list.add(tabInfoBookStore);
        list.add(tabInfoDiscovery);
        list.add(tabInfoPersonal);

        return list;
    }


    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);

        // For example, switching to the bookshelf clears the flag on group_mine, group_discovery
        // and wmfeed_udpate; switching to personal clears only the two discovery-side flags.
        if (!"tag_personal".equals(tabId)) {
            RedDotManager.getInstance().setForceRead("group_mine", false);
        }

        if (!"tag_discovery".equals(tabId)) {
            if (DEBUG) {
                Logger.debug("HomeTabHostView", "newdot, discovery reshow newtip");
            }
            RedDotManager.getInstance().setForceRead("group_discovery", false);
            RedDotManager.getInstance().setForceRead("wmfeed_udpate", false);
        }

        // Runs after the flags are cleared, so the forceMarkRead calls in statisticTab apply to
        // the tab just chosen.
        statisticTab(tabId);
    }

    private void statisticTab(String tabId) {
        // The event ids are passed as they stand. Personal also marks group_mine read and logs one
        // more event when no one is logged in; discovery marks group_discovery read and sets
        // feed_update's count to 0. An unknown tag does nothing.
        switch (tabId) {
            case "tag_bookshelf":
                Statistics.trackClick("377", "1006");
                break;
            case "tag_bookstore":
                Statistics.trackClick("377", "1007");
                break;
            case "tag_personal":
                RedDotManager.getInstance().forceMarkRead("group_mine");
                boolean hasLogin = AccountProvider.getAccountManager().isLogin();
                if (!hasLogin) {
                    Statistics.trackClick("379", "2327");
                }
                Statistics.trackClick("377", "1008");
                break;
            case "tag_discovery":
                if (DEBUG) {
                    Logger.debug("HomeTabHostView", "newdot, make discovery has read and ignore newdot");
                }
                RedDotManager.getInstance().forceMarkRead("group_discovery");
                if (DEBUG) {
                    Logger.debug("HomeTabHostView", "newdot, set feed_update new count 0");
                }
                RedDotManager.getInstance().setCount("feed_update", 0);
                Statistics.trackClick("377", "1009");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void lockTabs() {
        tabsLocked = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // bookshelfTab stays null until that tab is first created. Returning true sends the events
        // to this view, so its child views get no touches while the menu shows.
        if (bookshelfTab != null && bookshelfTab.isMenuShowing()) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onTabReselected(View view, String oldTabId, String newTabId) {
        // Acts only when the same tab is tapped again; a fragment that has not been created yet is
        // skipped.
        if (TextUtils.equals(oldTabId, newTabId)) {
            switch (oldTabId) {
                case "tag_bookshelf":
                    if (bookshelfTab != null) {
                        bookshelfTab.onTabSingleClicked();
                    }
                    break;
                case "tag_discovery":
                    if (discoveryTab != null) {
                        discoveryTab.onTabSingleClicked();
                    }
                    break;

            }
        }
    }

    @Override
    public void onTabOtherEvent(View view, String oldTabId, String newTabId) {

    }
}
