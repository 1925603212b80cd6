/*
 * Feeds a two-level expandable catalog. Each top-level ChapterItem is a group, and its getChildren
 * list supplies the rows under it. Group and child rows both render through the same
 * CatalogItemView and are bound with the current highlight position. setCatalog replaces the
 * adapter's own copy of the list and triggers a redraw. The theme and selection flags only reach
 * views created after they are set, because recycled convertViews keep the flags they were built
 * with.
 */
package com.melnetro.android.reader.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.melnetro.android.reader.business.view.CatalogItemView;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表Adapter
 */
public class CatalogListAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter's own list; setCatalog copies elements in, so later changes to the caller's list
     * do not reach the adapter until setCatalog is called again.
     */
    private final List<ChapterItem> items = new ArrayList<>();
    private Context mContext;
    private final int mWidth;
    private final int mHeight;
    private boolean selectedCurrentItem = true;

    private boolean needDefaultTheme = false;
    /**
     * Group and child index passed to every bound view. Both default to 0 until setHighlight is
     * called, and setHighlight does not refresh the list by itself.
     */
    private int highlightGroup;
    private int highlightChild;

    public CatalogListAdapter(Context context) {
        this.mContext = context;
        mWidth = AbsListView.LayoutParams.MATCH_PARENT;
        mHeight = DisplayUtils.dpToPx(context, 48f);
    }

    // 设置目录列表
    public void setCatalog(List<ChapterItem> list) {
        // A null list is ignored, which leaves the previous catalog in place rather than clearing
        // it.
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged(); // 通知刷新
    }

    public void setNeedDefaultTheme(boolean needDefaultTheme) {
        this.needDefaultTheme = needDefaultTheme;
    }

    public void setSelectedCurrentItem(boolean selectedCurrentItem) {
        this.selectedCurrentItem = selectedCurrentItem;
    }

    public void setHighlight(int groupPosition, int childPosition) {
        this.highlightGroup = groupPosition;
        this.highlightChild = childPosition;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroup, this method does no bounds check, so groupPosition must be below
        // getGroupCount.
        ChapterItem item = items.get(groupPosition);
        if (item == null) {
            return 0;
        }
        List<ChapterItem> children = item.getChildren();
        return children == null? 0: children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < items.size()) {
            return items.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;
        ChapterItem item = items.get(groupPosition);
        if (item == null) {
            return null;
        }
        List<ChapterItem> children = item.getChildren();
        if (children == null) {
            return null;
        }
        if (childPosition >= 0 && childPosition < children.size()) {
            child = children.get(childPosition);
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CatalogItemView view;
        if (convertView == null) {
            view = createChildView();
        } else {
            view = (CatalogItemView) convertView;
        }
        ChapterItem item = items.get(groupPosition);
        // Group rows pass -1 as the child position, while child rows pass their real index.
        view.bindItem(item, groupPosition, -1, highlightGroup, highlightChild);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CatalogItemView view;
        if (convertView == null) {
            view = createChildView();
        } else {
            view = (CatalogItemView) convertView;
        }
        ChapterItem item = items.get(groupPosition);
        // A null group or empty children yields null instead of a view; getChildrenCount reports 0
        // in those same cases.
        if (item == null) {
            return null;
        }
        List<ChapterItem> children = item.getChildren();
        if (children == null || children.isEmpty()) {
            return null;
        }
        ChapterItem info = children.get(childPosition);
        view.bindItem(info, groupPosition, childPosition, highlightGroup, highlightChild);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Shared factory for group and child rows; the 48dp height converted in the constructor gives
     * every row the same size.
     */
    private CatalogItemView createChildView() {
        CatalogItemView itemView = new CatalogItemView(mContext);
        itemView.setNeedDefaultTheme(needDefaultTheme);
        itemView.setSelectedCurrentItem(selectedCurrentItem);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mWidth, mHeight);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }
}
