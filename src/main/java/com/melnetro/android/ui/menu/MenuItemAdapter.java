/*
 * Feeds a ListView with rows for menu items, each inflated from menu_item_layout and filled with
 * title, enabled state, checked mark, icon, background and text color. setData copies the given
 * list, while setStyle and setNightMode only store values. Callers such as MenuListView then call
 * notifyDataSetChanged to redraw.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 溢出菜单对应的Adapter
 */
public class MenuItemAdapter extends BaseAdapter {


    /**
     * 设置菜单项
     */
    private List<MenuItem> items = new ArrayList<MenuItem>();

    /**
     * 默认菜单背景
     */
    private int itemBackground = 0;

    /**
     * 夜间背景
     */
    private int nightItemBackground = 0;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 文本颜色
     */
    private ColorStateList textColor;

    /**
     * 夜间模式下的文本颜色
     */
    private ColorStateList nightTextColor;

    /**
     * 是否是夜间模式
     */
    private boolean nightMode = false;

    /**
     * 构造方法
     *
     * @param context
     */
    public MenuItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置样式，包括两种模式下的资源
     *
     * @param itemBg
     * @param textColor
     * @param nightItemBg
     * @param nightTextColor
     */
    public void setStyle(int itemBg, ColorStateList textColor, int nightItemBg,
                         ColorStateList nightTextColor) {
        this.itemBackground = itemBg;
        this.textColor = textColor;

        this.nightItemBackground = nightItemBg;
        this.nightTextColor = nightTextColor;
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setData(List<MenuItem> items) {
        // A null list is ignored and the old rows are kept. Otherwise the adapter keeps its own
        // copy, so later changes to the caller's list do not show until setData is called again.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; item identity comes from getItem instead, as in MenuListItemClickListener.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every attribute below is set on each call; otherwise a row could
        // keep a previous item's state.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.menu_item_layout, parent, false);
        }

        MenuItem item = items.get(position);

        TextView titleView = (TextView) convertView
                .findViewById(R.id.menu_item_text);

        ImageView iconView = (ImageView) convertView
                .findViewById(R.id.menu_item_icon);

        titleView.setText(item.getTitle());
        titleView.setEnabled(item.isEnabled());
        // The row is disabled as well, so state-based backgrounds show the disabled look.
        convertView.setEnabled(item.isEnabled());

        // 选中标记的显示
        convertView.findViewById(R.id.menu_item_selected_icon)
                .setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

        // 根据模式对文本、图标、背景资源来设置
        if (nightMode) {
            // Resource 0 removes the row background, and it stays 0 until setStyle is called.
            convertView.setBackgroundResource(nightItemBackground);
            // The first call may load the icon from its pending resource; the second returns the
            // cached drawable.
            if (item.getIconAlt() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(item.getIconAlt());
                iconView.setVisibility(View.VISIBLE);
            }
            // 夜间模式下颜色文本
            if (nightTextColor != null) {
                titleView.setTextColor(nightTextColor);
            }

        } else {
            convertView.setBackgroundResource(itemBackground);
            if (item.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(item.getIcon());
                iconView.setVisibility(View.VISIBLE);
            }
            // 普通模式下颜色文本
            if (textColor != null) {
                titleView.setTextColor(textColor);
            }
        }
        return convertView;
    }

    /**
     * 设置是否为夜间模式
     *
     * @param nightMode
     */
    public void setNightMode(boolean nightMode) {
        // Takes effect on rows drawn after the next notifyDataSetChanged.
        this.nightMode = nightMode;
    }

}
