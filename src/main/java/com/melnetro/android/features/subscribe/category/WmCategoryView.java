/*
 * Shows categories as a list with one highlighted row. Clicks go through CategoryItemClickListener
 * to setSelectedPosition, which marks the row in the adapter and, for a position in range, passes
 * the category to the registered CategorySelectListener. setCategories replaces the rows and
 * selects a position the same way, so the listener also fires for selections made in code.
 */
package com.melnetro.android.features.subscribe.category;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetro.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体分类列表
 */
public class WmCategoryView extends ListView {
    private CategoryAdapter adapter;
    private CategorySelectListener selectionListener;

    public WmCategoryView(Context context) {
        this(context, null);
    }

    public WmCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new CategoryAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new CategoryItemClickListener(this));
    }

    /**
     * The index is stored even when it is out of range, such as -1 or past the end, which
     * highlights no row and sends no callback; a listener set later is not called for an earlier
     * selection.
     */
    final void setSelectedPosition(int position) {
        adapter.setSelectedIndex(position);
        if (selectionListener != null) {
            int count = adapter.getCount();
            if (position >= 0 && position < count) {
                WmCategory category = adapter.getCategory(position);
                selectionListener.onCategorySelected(category);
            }
        }
    }

    public void setCategoryViewListener(CategorySelectListener listener) {
        this.selectionListener = listener;
    }

    /**
     * With an empty list, selecting 0 highlights nothing and notifies no one.
     */
    public void setCategories(List<WmCategory> categories, int selectedPosition) {
        adapter.replaceCategories(categories);
        setSelectedPosition(selectedPosition);
    }

    private static class CategoryAdapter extends BaseAdapter {
        private List<WmCategory> categories = new ArrayList<>();
        /**
         * -1 means no row is selected until the first setSelectedPosition.
         */
        private int selectedIndex = -1;
        private LayoutInflater inflater;
        private Resources resources;
        /**
         * Both sizes are already in pixels, so getView applies them with COMPLEX_UNIT_PX to avoid
         * scaling them again.
         */
        private int selectedTextSize;
        private int normalTextSize;

        CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            resources = context.getResources();
            normalTextSize = resources.getDimensionPixelSize(R.dimen.category_textsize_normal);
            selectedTextSize = resources.getDimensionPixelSize(R.dimen.category_textsize_selected);
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not show until the next replace.
         */
        void replaceCategories(List<WmCategory> categories) {
            this.categories.clear();
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }

        /**
         * Redraws all rows so that the previous highlight is cleared.
         */
        void setSelectedIndex(int position) {
            selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        public WmCategory getCategory(int position) {
            return position >= 0 && position < categories.size() ? categories.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is reused through its ViewHolder tag instead of being inflated again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_category_item, null);
                viewHolder.leftIcon = convertView.findViewById(R.id.left_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WmCategory category = categories.get(position);
            viewHolder.nameView.setText(category.getName());

            // Both branches set the icon, colour and size, so a recycled row never keeps the style
            // from its previous position.
            if (position == selectedIndex) {
                viewHolder.leftIcon.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(resources.getColor(R.color.category_selected));
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) selectedTextSize);
            } else {
                viewHolder.leftIcon.setVisibility(View.GONE);
                viewHolder.nameView.setTextColor(resources.getColor(R.color.category_normal));
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) normalTextSize);
            }
            return convertView;
        }

        private static class ViewHolder {
            View leftIcon;
            TextView nameView;
        }
    }

    /**
     * Receives the category chosen either by a click or by setCategories.
     */
    public interface CategorySelectListener {
        void onCategorySelected(WmCategory category);
    }

}
