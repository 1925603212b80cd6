/*
 * Shows a horizontal row of equal-width tabs whose views come from TabAdapter. setAdapter
 * registers a data observer, so addTab or any notifyDataSetChanged reruns updateTabs. updateTabs
 * trims extra views and rebinds or replaces the rest in place. The selected index is pushed into
 * each view's selected state before binding, and the adapter colours the title from that state. A
 * tap reports the tab's position to the listener.
 */
package com.melnetro.android.ui.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs made by a {@link TabAdapter}; it is redrawn when the adapter's data changes.
 */
public class PagerTabBar extends LinearLayout {

    /**
     * Told when a tab is tapped.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * The tabs of the bar: one {@link PagerTabItem} each, drawn as its title with a red dot.
     */
    public static class TabAdapter extends BaseAdapter {

        private final Context context;
        private final List<PagerTabItem> items = new ArrayList<PagerTabItem>();

        public TabAdapter(Context context) {
            this.context = context;
        }

        public void addTab(PagerTabItem item) {
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convert view is taken to be one this method made, with the title at child 0 and
            // the red dot at child 1.
            FrameLayout tabView = (FrameLayout) convertView;
            if (tabView == null) {
                tabView = new FrameLayout(context);
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setDuplicateParentStateEnabled(true);
                tabView.addView(title, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // 6dp converted to pixels for the current density.
                int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        context.getResources().getDisplayMetrics());
                View redDot = new View(context);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                redDot.setBackgroundDrawable(dot);
                tabView.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
            }
            PagerTabItem item = items.get(position);
            TextView title = (TextView) tabView.getChildAt(0);
            title.setText(item.getTitle());
            // A size of 0 or less keeps the current or default text size.
            if (item.getTextSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
            }
            // The colour comes from the view's selected state at bind time, so updateTabs sets the
            // selection before calling this.
            title.setTextColor(tabView.isSelected() ? 0xFFFF9800 : 0xFF666666);
            tabView.getChildAt(1).setVisibility(item.isRedDotVisible() ? VISIBLE : GONE);
            return tabView;
        }
    }

    private TabAdapter adapter;
    private OnTabClickListener tabClickListener;
    /**
     * Starts at 0, so the first tab is marked as selected until setSelectedIndex says otherwise.
     */
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    public PagerTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabAdapter tabAdapter) {
        if (adapter != null) {
            // Unregistering the old adapter stops its changes from redrawing this bar.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = tabAdapter;
        // Clears all views so that none from the old adapter is reused as a convert view.
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        updateTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Makes or rebinds a view for each tab, keeping views already there.
     */
    public void updateTabs() {
        int count = adapter != null ? adapter.getCount() : 0;
        // Removes views beyond the new count from the end; e.g. 5 views and 3 tabs removes
        // positions 4 and then 3.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            if (old != null) {
                // Set before getView so the rebound title gets the selected colour.
                old.setSelected(i == selectedIndex);
            }
            View tabView = adapter.getView(i, old, this);
            // A new view replaces the old one at the same index and gets a click listener bound to
            // this position.
            if (tabView != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                final int position = i;
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(position);
                        }
                    }
                });
                addView(tabView, i, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                // The view was bound before it was selected, so it is bound again to recolour the
                // title. For example, a new selected tab is first grey and turns orange on the
                // second call.
                tabView.setSelected(i == selectedIndex);
                adapter.getView(i, tabView, this);
            }
        }
    }

    public void setSelectedIndex(int index) {
        // Rebinds every tab so both the old and the new selection are recoloured.
        selectedIndex = index;
        updateTabs();
    }

    public View getTabView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }
}
