/*
 * Shows menu items in a ListView backed by a MenuItemAdapter, with day and night styles for the
 * frame, rows and text. BasePopupMenu binds items through bindItems and sends updates through
 * onMenuSetChanged. Row clicks come back here through MenuListItemClickListener.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnetro.android.lib.R;

import java.util.List;

public class MenuListView extends MenuView implements BasePopupMenu.OnMenuSetChangedListener {

    /**
     * Package-visible so MenuListItemClickListener can read items by position.
     */
    MenuItemAdapter adapter;
    private ListView mListView;
    private int itemBackground = R.drawable.menu_item_bg_selector;
    private int nightItemBackground = R.drawable.menu_item_night_bg_selector;
    private ColorStateList textColor;
    private ColorStateList nightTextColor;
    private boolean nightMode = false;

    public MenuListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        textColor = context.getResources().getColorStateList(
                R.color.cl_menu_item_color);
        nightTextColor = context.getResources().getColorStateList(
                R.color.cl_menu_item_night_color);
        // 创建对应的Adapter
        adapter = new MenuItemAdapter(getContext());
        // Always false here, because init runs from the constructor before any setNightMode call.
        adapter.setNightMode(isNightMode());
        adapter.setStyle(itemBackground, textColor, nightItemBackground, nightTextColor);
        mListView = new ListView(context);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0); //设置Item直间的间隔
        // A transparent selector leaves the pressed look to the row background selectors.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(new MenuListItemClickListener(this));
        addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sets the outer frame drawable to match the current mode.
        updateBackground();
    }

    private void updateBackground() {
        if (nightMode) {
            // 设置mListView 的边框的资源
            setBackgroundResource(R.drawable.img_overflow_menu_night_bg);
        } else {
            setBackgroundResource(R.drawable.img_overflow_menu_bg);
        }
    }

    @Override
    public void setItemBackground(int itemBackground) {
        // Stores the id and passes the updated style to the adapter so the rows use it.
        this.itemBackground = itemBackground;
        if (adapter != null) {
            adapter.setStyle(this.itemBackground, textColor, nightItemBackground, nightTextColor);
            adapter.notifyDataSetChanged();
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        updateBackground();
        if (adapter != null) {
            adapter.setNightMode(this.nightMode);
            // Notified as changed, so the visible rows are redrawn with the new mode's
            // resources.
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isNightMode() {
        return nightMode;
    }


    @Override
    public void bindItems(List<MenuItem> items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Items with a null owner are ignored.
     */
    final void dispatchItemClick(MenuItem item) {
        MenuItem.OnMenuItemClickListener o = item.getOwner();
        if (o != null) {
            o.onMenuItemClick(item);
        }
    }

    @Override
    public void onMenuSetChanged(MenuItem updatedItem) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
