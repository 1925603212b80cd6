/*
 * Hosts one or more child page states in a single fragment: createItems supplies the pages, and
 * createContentView shows a lone page directly or builds a PagerTabStrip with one tab per page.
 * currentIndex marks the visible page; the host's resume and pause go only to that page, while
 * destroy goes to all pages. Tab selections come back through TabChangeListenerImpl into
 * selectPage, which resumes the new page, pauses the old one and calls onPageChanged. Subclasses
 * implement createItems and may override getInitialIndex, onPageChanged and onPageScrolled.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.viewpager.PagerAdapterImpl;
import com.melnetro.android.ui.viewpager.PagerTabBar;
import com.melnetro.android.ui.viewpager.PagerTabItem;
import com.melnetro.android.ui.viewpager.PagerTabStrip;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerFragment extends BaseActionBarState {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Created in onCreateView before any page view is built; every page is inflated through it so
     * it can reach the host's SystemBarTintManager.
     */
    private PagerViewFactory factory;
    public static class PagerItem {
        public String id;
        public String title;
        public BaseActionBarState fragment;

        public PagerItem(String id, String title, BaseActionBarState fragment) {
            this.id = id;
            this.title = title;
            this.fragment = fragment;
        }
    }
    private List<PagerItem> items = new ArrayList<>();
    /**
     * -1 means no page selected yet; the lifecycle methods and selectPage range-check it before
     * use.
     */
    private int currentIndex = -1;
    /**
     * -1 means unset; createTabbedView applies this and the background only when positive, so both
     * setters must be called before the content view is created.
     */
    private int tabBarHeight = -1;
    private int tabBarBackground = -1;
    public PagerTabBar.TabAdapter tabBar;

    @Override

    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factory must exist before createContentView, which hands it to every page.
        factory = new PagerViewFactory(getContext());
        return createContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page is resumed, and only once it is initialized and not already
        // resumed, so it is not resumed twice.
        if(currentIndex >= 0 && currentIndex < items.size()) {
            PagerItem item = items.get(currentIndex);
            if(item != null && item.fragment != null) {
                if(item.fragment.isInitialized() && !item.fragment.isResumed()) {
                    item.fragment.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(currentIndex >= 0 && currentIndex < items.size()) {
            PagerItem item = items.get(currentIndex);
            if(item != null && item.fragment != null) {
                if(item.fragment.isInitialized() && item.fragment.isResumed()) {
                    item.fragment.onPause();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every page is destroyed with the host, visible or not, because in the tabbed layout all
        // of them were initialized.
        for(PagerItem item : items) {
            if(item != null && item.fragment != null) {
                item.fragment.onDestroy();
            }
        }
    }

    public void setTabBarHeight(int tabBarHeight) {
        this.tabBarHeight = tabBarHeight;
    }

    public void setTabBarContainerBackground(int tabBarBackground) {
        this.tabBarBackground = tabBarBackground;
    }

    public View createContentView() {

        // The field is replaced only on a non-empty result; a null or empty list keeps the
        // previous items and yields a null view.
        final List<PagerItem> items = createItems();
        View view = null;
        if(items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            // A single page is shown bare, without a tab strip.
            if(items.size() == 1) {
                view = createSingleView(this.items);
            } else {
                view = createTabbedView(this.items);
            }
        }

        if(view == null) {
            // Logged only in debug builds; the caller still receives null.
            if(DEBUG) Logger.error("ViewPagerBaseState", "error! contentView empty!!");
        }

        return view;
    }

    /**
     * Builds the lone page's view, then selects index 0, which resumes the page and sets
     * currentIndex to 0.
     */
    private View createSingleView(final List<PagerItem> items) {
        if(items == null || items.size() <= 0) return null;

        PagerItem item = items.get(0);
        if(item == null) return null;

        BaseActionBarState fragment = item.fragment;
        if(fragment == null) return null;

        View view = ContentViewFactory.createViewIfNeed(fragment, null, factory);
        selectPage(0);
        return view;
    }

    /**
     * Every page is initialized up front with the shared factory, whether shown first or not;
     * their views are created later by FragmentListAdapter.
     */
    private View createTabbedView(final List<PagerItem> items) {
        if(items == null || items.size() <= 1) return null;

        final PagerTabStrip tabStrip = new PagerTabStrip(getContext());
        tabBar = new PagerTabBar.TabAdapter(getContext());
        for(PagerItem item : items) {
            PagerTabItem tabItem = new PagerTabItem();
            tabItem.setTitle(item.title);
            tabItem.setTextSize((int)getResources().getDimension(R.dimen.pager_tab_item_textsize));
            if(item.fragment != null) {
                item.fragment.initialize(factory, null);
            }
            tabBar.addTab(tabItem);
        }
        tabStrip.setTabAdapter(tabBar);

        // Set directly rather than through selectPage, so the first page is not resumed here; the
        // host's onResume resumes it later once it is initialized.
        int currentIndex = getInitialIndex();
        this.currentIndex = currentIndex;

        FragmentListAdapter adapter = new FragmentListAdapter(factory, items);
        tabStrip.setPagerAdapter(adapter, currentIndex);
        tabStrip.updateTabBar();
        // The listener is attached after the adapter and initial index are set, so that setup
        // cannot reach selectPage.
        tabStrip.setTabChangeListener(new TabChangeListenerImpl(this));

        if(tabBarHeight > 0) {
            tabStrip.setTabBarHeight(tabBarHeight);
        }

        if(tabBarBackground > 0) {
            tabStrip.setTabBarContainerBackground(tabBarBackground);
        }

        return tabStrip;
    }

    protected void onPageChanged(PagerItem newItem) {
    }

    protected int getInitialIndex() {
        return 0;
    }

    /**
     * Resumes the new page, then pauses the old one if the index changed, then stores the index
     * and calls onPageChanged. Switching from 0 to 2: page 2 gets onResume, page 0 gets onPause,
     * currentIndex becomes 2. An out-of-range index resumes nothing and passes null to
     * onPageChanged, yet is still stored.
     */
    protected void selectPage(int index) {
        PagerItem item = null;
        if(index >= 0 && index < items.size()) {
            item = items.get(index);
            if(item != null && item.fragment != null) {
                if(!item.fragment.isResumed()) {
                    item.fragment.onResume();
                }
            }
        }

        // Selecting the current page again skips the pause, so that page stays resumed.
        if(currentIndex != index) {
            if(currentIndex >= 0 && currentIndex < items.size()) {
                PagerItem previousItem = items.get(currentIndex);
                if(previousItem != null && previousItem.fragment != null) {
                    if(previousItem.fragment.isResumed()) {
                        previousItem.fragment.onPause();
                    }
                }
            }
        }

        currentIndex = index;
        onPageChanged(item);
    }

    protected void onPageScrolled(int scrollearedX) {
    }

    /**
     * Indexes without a range check, so a page must have been selected first; with currentIndex
     * still -1 this throws.
     */
    public PagerItem getCurrentItem() {
        return items.get(currentIndex);
    }

    public BaseActionBarState getCurrentFragment() {
        PagerItem pagerItem = items.get(currentIndex);
        if(pagerItem != null) {
            return pagerItem.fragment;
        }
        return null;
    }

    public abstract List<PagerItem> createItems();

    private static class FragmentListAdapter extends PagerAdapterImpl {
        private PagerViewFactory factory;
        private final List<BaseActionBarState> fragments = new ArrayList<>();

        FragmentListAdapter(PagerViewFactory factory, List<PagerItem> pageItems) {
            this.factory = factory;
            // Pages with a null fragment are left out, so adapter positions line up with tab
            // positions only when every page has a fragment.
            for(PagerItem item : pageItems) {
                if(item.fragment != null) {
                    fragments.add(item.fragment);
                }
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        protected View createView(ViewGroup parent, int position) {
            BaseActionBarState fragment = fragments.get(position);
            // Each page's view is produced on demand through the shared factory.
            return ContentViewFactory.createViewIfNeed(fragment, null, factory);
        }

        @Override
        protected void bindView(View view, int position) {

        }
    }

    /**
     * Lets pages reach the host's tint manager: when the context implements SystemBarTintProvider
     * its manager is returned, otherwise the parent class's default.
     */
    private static class PagerViewFactory extends ContentViewFactory.ContextHolder {
        PagerViewFactory(Context context) {
            super(context);
        }

        @Override
        public SystemBarTintManager getSystemBarTintManager() {
            Context context = getContext();
            return context instanceof SystemBarTintProvider ?
                    ((SystemBarTintProvider) context).getSystemBarTintManager() :
                    super.getSystemBarTintManager();
        }
    }
}
