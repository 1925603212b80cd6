/*
 * Builds a horizontal toolbar of equal-width text buttons from a list of ActionItem entries.
 * Callers add items and a listener, then call createView to get the layout. The inner adapter
 * creates one ActionItemView per item and binds its title, highlight and enabled state. Clicks go
 * through ActionItemClickListener, which reads items and listener from this object by position.
 * After items change, notifyChanged rebuilds the views through the adapter, while refreshItem
 * rebinds one existing view found by its tag.
 */
package com.melnetro.android.features.bookdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.AdapterLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BookActionBar {
    private final Context mContext;

    /**
     * Package-visible so ActionItemClickListener can look up the tapped item by position. The
     * adapter's count and the order of the views follow this list.
     */
    List<ActionItem> items = new ArrayList<ActionItem>();
    /**
     * Null until setListener is called, and clicks are dropped while it is null.
     */
    ActionListener listener = null;

    private AdapterLinearLayout layout;
    private ActionAdapter adapter;


    public BookActionBar(Context context) {
        mContext = context;
    }

    /**
     * 添加单个操作项
     */
    public BookActionBar addItem(ActionItem action) {
        items.add(action);
        return this;
    }

    /**
     * List.remove drops only the first occurrence. ActionItem keeps Object's equals, so the match
     * is by reference. The shown views stay the same until notifyChanged is called.
     */
    public void removeItem(ActionItem action) {
        if (items.contains(action)) {
            items.remove(action);
        }
    }

    /**
     * 设置监听
     */
    public BookActionBar setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Rebinds the one child view whose tag is this exact ActionItem instance, so changes to its
     * fields appear without rebuilding the layout. Nothing happens before createView or when no
     * view carries the item.
     */
    public void refreshItem(ActionItem action) {
        if (layout == null || action == null) {
            return;
        }
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            if (view != null && view.getTag() == action && view instanceof ActionItemView) {
                ((ActionItemView) view).bind(action);
                return;
            }
        }
    }

    /**
     * Has no effect before createView, because the adapter is created there.
     */
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call replaces the stored layout and adapter, so refreshItem and notifyChanged act only
     * on the view returned last. The divider size and padding are set to zero so the items fill
     * the bar.
     */
    public View createView() {
        layout = new AdapterLinearLayout(mContext);
        layout.setDividerSize(0);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setOnItemClickListener(new ActionItemClickListener(this));
        adapter = new ActionAdapter();
        layout.setAdapter(adapter);
        layout.setPadding(0, 0, 0, 0);
        return layout;
    }

    public interface ActionListener {
        void onActionClick(int actionId);
    }

    /**
     * 工具条的项类
     */
    public static class ActionItem {
        public ActionItem(int id, String title, boolean highlight, boolean enabled) {
            super();
            this.id = id;
            this.title = title;
            this.highlighted = highlight;
            this.enabled = enabled;
        }

        public int id;
        public String title;
        public boolean highlighted;
        public boolean enabled;
    }


    /**
     * getItem returns null and getItemId returns 0, so item lookups go through the items list.
     */
    private class ActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A width of 0 with weight 1 splits the bar's width evenly. With three items, each
                // view gets a third.
                AdapterLinearLayout.LayoutParams layoutParams =
                        new AdapterLinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                view = new ActionItemView(mContext);
                view.setLayoutParams(layoutParams);
            }

            ActionItemView itemView = (ActionItemView) view;
            ActionItem action = items.get(position);
            itemView.bind(action);

            return view;
        }
    }

    private static class ActionItemView extends TextView {

        public ActionItemView(Context context) {
            super(context);
            init();
        }

        private void init() {
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        /**
         * refreshItem matches on the tag set here. A highlighted item gets the yellow button
         * background with white text, and any other item gets the common item background with
         * yellow text. A disabled item then takes the disabled text color, whether highlighted or
         * not.
         */
        public void bind(ActionItem action) {
            setText(action.title);
            setTag(action);
            if (action.highlighted) {
                setBackgroundResource(R.drawable.btn_common_yellow_selector);
                setTextColor(Color.WHITE);
            } else {
                setBackgroundResource(R.drawable.bg_common_item_selector);
                setTextColor(getResources().getColor(R.color.common_yellow));
            }
            setEnabled(action.enabled);
            if (!action.enabled) {
                setTextColor(getResources().getColor(R.color.edit_action_btn_color_d));
            }

        }
    }

}
