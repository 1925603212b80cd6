/*
 * Hosts pages behind a bottom tab bar, with one page per tag. The constructor builds a content
 * frame, a one-pixel shadow and a 50dp bar, then adds a tab for each TabInfo from getTabInfos. A
 * tap runs that tag's click listeners and then setCurrentTab. setCurrentTab makes the tag's page
 * through createFragment on first use and caches it with its view, hides and pauses the old page,
 * and shows the new one. The host's onResume, onPause, onDestroy and key calls reach the current
 * page, and the resumed flag decides whether a newly shown page is resumed at once.
 */
package com.melnetro.android.ui.tabhost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnetro.android.ui.page.ContentViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page host with a tab bar at the bottom. The tabs come from {@link #getTabInfos()}; the page
 * of a tab is made by {@link #createFragment(String)} the first time the tab is shown, and then
 * gets the host's lifecycle and key calls while it is the current one.
 */
public abstract class TabHostView extends LinearLayout implements TabHost.OnTabChangeListener {

    /**
     * Told of each tap on the tab it is registered for, with the tags of the current tab before
     * the tap and of the tapped tab.
     */
    public interface OnTabClickListener {
        /**
         * Called on every tap of the registered tab, before the switch. So oldTabId is still the
         * current tag, and it equals newTabId when the current tab is tapped again.
         */
        void onTabReselected(View view, String oldTabId, String newTabId);

        void onTabOtherEvent(View view, String oldTabId, String newTabId);
    }

    /**
     * Holds every page view made so far; height 0 with weight 1 gives it all the height left above
     * the shadow and the bar.
     */
    private final FrameLayout contentContainer;
    private final View tabShadow;
    private final LinearLayout tabWidget;

    /**
     * Tabs in bar order; ensureCurrentTab takes the first entry.
     */
    private final List<TabInfo> tabInfos = new ArrayList<TabInfo>();
    /**
     * Only a tag found in this map counts as a real tab, and setCurrentTab ignores any other tag.
     */
    private final Map<String, View> tabViews = new HashMap<String, View>();
    private final Map<String, View> redDots = new HashMap<String, View>();
    /**
     * Each tag's page and page view are filled by setCurrentTab on first show and kept afterwards,
     * so switching back reuses them.
     */
    private final Map<String, ContentViewFactory> pages = new HashMap<String, ContentViewFactory>();
    private final Map<String, View> pageViews = new HashMap<String, View>();
    private final Map<String, List<OnTabClickListener>> clickListeners = new HashMap<String, List<OnTabClickListener>>();

    private Context activityContext;
    private TabHost.OnTabChangeListener tabChangeListener;
    /**
     * Tag of the shown tab, null until the first tab is shown.
     */
    private String currentTag;
    /**
     * Follows the host's onResume and onPause; a page is resumed on show only while this is true.
     */
    private boolean resumed;

    public TabHostView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        tabShadow = new View(context);
        addView(tabShadow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        tabWidget = new LinearLayout(context);
        tabWidget.setOrientation(HORIZONTAL);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        addView(tabWidget, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        // getTabInfos runs inside this constructor, before any subclass constructor body, so any
        // subclass field it reads still holds its default. A null list leaves the bar empty.
        List<TabInfo> infos = getTabInfos();
        if (infos != null) {
            for (TabInfo info : infos) {
                addTab(info);
            }
        }
    }

    /**
     * The tabs in the order they are shown.
     */
    protected abstract List<TabInfo> getTabInfos();

    /**
     * Makes the page of a tab; called once, when the tab is first shown.
     */
    protected abstract ContentViewFactory createFragment(String tag);

    private void addTab(TabInfo info) {
        Context context = getContext();
        final String tag = info.getTag();

        LinearLayout tabView = new LinearLayout(context);
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        // An id of 0 means none was given, and the view keeps its own id.
        if (info.getId() != 0) {
            tabView.setId(info.getId());
        }

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(info.getIcon());
        // Duplicated parent state passes the selected state of tabView on to the icon and the
        // title, so state-list drawables and colours follow the selection.
        iconView.setDuplicateParentStateEnabled(true);
        iconFrame.setDuplicateParentStateEnabled(true);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 8dp converted to pixels for this screen, e.g. 16 px at density 2.
        int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        View redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackgroundDrawable(dot);
        // Stays hidden until selectTab shows it.
        redDot.setVisibility(GONE);
        iconFrame.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
        tabView.addView(iconFrame, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(info.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setDuplicateParentStateEnabled(true);
        // Without a colour, the title keeps the TextView default.
        if (info.getTextColor() != null) {
            titleView.setTextColor(info.getTextColor());
        }
        tabView.addView(titleView, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(v, tag);
            }
        });

        // Width 0 with weight 1 splits the bar equally among the tabs.
        tabWidget.addView(tabView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tabInfos.add(info);
        // A repeated tag replaces the earlier tab's view and dot in these maps, while both tabs
        // stay in tabInfos and on the bar.
        tabViews.put(tag, tabView);
        redDots.put(tag, redDot);
    }

    private void onTabClicked(View view, String tag) {
        String oldTag = currentTag;
        List<OnTabClickListener> listeners = clickListeners.get(tag);
        if (listeners != null) {
            // Iterates over a copy, so a listener may add listeners for this tag during the loop
            // without breaking the iteration.
            for (OnTabClickListener listener : new ArrayList<OnTabClickListener>(listeners)) {
                listener.onTabReselected(view, oldTag, tag);
            }
        }
        // Runs after the listeners, so they see the old tag; a tap on the current tab stops at
        // setCurrentTab's early return.
        setCurrentTab(tag);
    }

    public void addTabClickListener(String tag, OnTabClickListener listener) {
        List<OnTabClickListener> listeners = clickListeners.get(tag);
        if (listeners == null) {
            listeners = new ArrayList<OnTabClickListener>();
            clickListeners.put(tag, listeners);
        }
        // A listener added twice is called twice.
        listeners.add(listener);
    }

    /**
     * The context the pages are hosted in (an activity or a ContentViewFactory.ContextHolder).
     */
    public void setActivityContext(Context context) {
        activityContext = context;
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    /**
     * Shows or hides the red dot on the tab with the given tag.
     */
    public void selectTab(String tag, boolean show) {
        // Tags without a dot are ignored.
        View redDot = redDots.get(tag);
        if (redDot != null) {
            redDot.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Makes the tab with this tag the current one: its page is made and shown, the page that was
     * current is paused and hidden, then {@link #onTabChanged(String)} runs. A tag that names no
     * tab, or the current tab, changes nothing.
     */
    public void setCurrentTab(String tag) {
        if (tag == null || !tabViews.containsKey(tag) || TextUtils.equals(tag, currentTag)) {
            return;
        }
        ContentViewFactory page = pages.get(tag);
        if (page == null) {
            // The page is made only on first show. If createFragment returns null, nothing
            // changes, and it is asked again on the next attempt.
            page = createFragment(tag);
            if (page == null) {
                return;
            }
            pages.put(tag, page);
        }
        View pageView = pageViews.get(tag);
        if (pageView == null) {
            // Built with the activity context when one was set, otherwise the view's own context.
            // The view is added once; after that only its visibility changes.
            pageView = ContentViewFactory.createViewIfNeed(page, contentContainer,
                    activityContext != null ? activityContext : getContext());
            pageViews.put(tag, pageView);
            contentContainer.addView(pageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The old page is paused and hidden before the new one is shown and resumed.
        String oldTag = currentTag;
        ContentViewFactory oldPage = oldTag != null ? pages.get(oldTag) : null;
        if (oldPage != null && oldPage.isResumed()) {
            oldPage.onPause();
        }
        View oldView = oldTag != null ? pageViews.get(oldTag) : null;
        if (oldView != null) {
            oldView.setVisibility(GONE);
        }
        if (oldTag != null) {
            // oldTag passed this method's checks earlier, so its tab view exists.
            tabViews.get(oldTag).setSelected(false);
        }

        currentTag = tag;
        pageView.setVisibility(VISIBLE);
        tabViews.get(tag).setSelected(true);
        // A page shown while the host is paused is resumed later, by the host's onResume.
        if (resumed && !page.isResumed()) {
            page.onResume();
        }
        // Runs last, after currentTag is updated, so the listener can read getCurrentTabTag.
        onTabChanged(tag);
    }

    /**
     * Forwards each change to the listener set by setOnTabChangedListener, if there is one.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    public String getCurrentTabTag() {
        return currentTag;
    }

    public void showTabBar() {
        tabWidget.setVisibility(VISIBLE);
        tabShadow.setVisibility(VISIBLE);
    }

    public void hideTabBar() {
        tabWidget.setVisibility(GONE);
        tabShadow.setVisibility(GONE);
    }

    public void setTabWidgetBackground(Drawable drawable) {
        tabWidget.setBackgroundDrawable(drawable);
    }

    public void setTabShadowBackground(Drawable drawable) {
        tabShadow.setBackgroundDrawable(drawable);
    }

    public void setTabShadowHeight(int height) {
        // The layout params exist because the constructor added the shadow with them.
        ViewGroup.LayoutParams params = tabShadow.getLayoutParams();
        params.height = height;
        tabShadow.setLayoutParams(params);
    }

    /**
     * Shows the first tab when none has been chosen yet.
     */
    private void ensureCurrentTab() {
        if (currentTag == null && !tabInfos.isEmpty()) {
            setCurrentTab(tabInfos.get(0).getTag());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching picks the first tab when none is current, so a host with tabs shows a page
        // without an explicit setCurrentTab call.
        ensureCurrentTab();
    }

    private ContentViewFactory getCurrentPage() {
        return currentTag != null ? pages.get(currentTag) : null;
    }

    public void onResume() {
        // Set before ensureCurrentTab so that a first tab chosen here is resumed inside
        // setCurrentTab; the isResumed check below then skips it and avoids a second onResume.
        resumed = true;
        ensureCurrentTab();
        ContentViewFactory page = getCurrentPage();
        if (page != null && !page.isResumed()) {
            page.onResume();
        }
    }

    public void onPause() {
        // Cleared first, so a tab switch while paused does not resume the new page.
        resumed = false;
        ContentViewFactory page = getCurrentPage();
        if (page != null && page.isResumed()) {
            page.onPause();
        }
    }

    /**
     * Destroys every page that was made.
     */
    public void onDestroy() {
        resumed = false;
        // A page that is still resumed is paused before it is destroyed, and pages already
        // destroyed are skipped. The maps are left unchanged.
        for (ContentViewFactory page : pages.values()) {
            if (page.isResumed()) {
                page.onPause();
            }
            if (!page.isDestroyed()) {
                page.onDestroy();
            }
        }
    }

    /**
     * No page takes activity results; subclasses that need them override this.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ContentViewFactory page = getCurrentPage();
        // Returns false when no page is shown, so the key goes on to other handlers.
        return page != null && page.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ContentViewFactory page = getCurrentPage();
        return page != null && page.onKeyUp(keyCode, event);
    }
}
