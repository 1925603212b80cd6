/*
 * Shows a row of image items as equal-width cells and keeps at most one of them checked by
 * tapping. setData builds one cell per item, a LinearLayout holding an ImageView, and
 * updateItemView picks its picture from the item's checked flag and the current day or night mode.
 * The item list is kept by reference, so a caller that changes checked flags can call
 * applyNightMode to redraw. Background resources and night mode should be set before setData,
 * because setData draws each cell immediately.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetro.android.utils.CommonUtils;

import java.util.List;

public class HorizontalCheckableImages extends LinearLayout implements View.OnClickListener {

    private int nightBackgroundRes;
    private int dayBackgroundRes;

    static class ImageItem {
        int normalDayRes;       // 未选中的图片(白天)
        int normalNightRes;     // 未选中的图片(夜间)
        int checkedDayRes;      // 选中的图片(白天)
        int checkedNightRes;    // 选中的图片(夜间)
        boolean checked;
    }

    private Context mContext;
    private List<ImageItem> items; //逻辑数据

    private boolean nightMode;

    public static interface OnItemClickListener {
        void onItemClick(int position, ImageItem item);
    }

    private OnItemClickListener itemClickListener; //上游需要监听该事件

    public HorizontalCheckableImages(Context context) {
        this(context, null);
    }

    public HorizontalCheckableImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setBackgroundResources(int dayBg, int nightBg) {
        dayBackgroundRes = dayBg;
        nightBackgroundRes = nightBg;
    }

    public void setData(List<ImageItem> items) {
        this.items = items;
        if (this.items != null && !this.items.isEmpty()) {
            // 间距16dp
            int size = CommonUtils.dpToPx(mContext, 16);
            int num = 0;
            for (ImageItem item : this.items) {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(mContext);
                layout.setBackgroundColor(Color.RED);
                layout.addView(imageView);

                if (num == this.items.size() - 1) {
                    addItemView(layout, 0);
                } else {
                    addItemView(layout, size);
                }
                updateItemView(item, layout);
                num ++;
            }
        }
    }

    public void addItemView(View view, int margin) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        params.rightMargin = margin;
        // The id is the child's position before it is added (0, 1, 2 …), which onClick uses as the
        // index into items; ids match items only when cells are added through setData in list
        // order.
        view.setId(getChildCount());
        view.setOnClickListener(this);

        addView(view, params);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (index < 0 || index >= items.size()) {
            return;
        }
        ImageItem selectedItem = items.get(index);
        // Tapping the item that is already checked does nothing and does not call the listener.
        if (!selectedItem.checked) {
            for (ImageItem item : items) {
                item.checked = false;
            }
            selectedItem.checked = true;

            applyNightMode(nightMode);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(index, items.get(index));
            }
        }
    }

    public void applyNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i ++) {
            View view = getChildAt(i);
            // Assumes that child i belongs to item i, as setData arranges.
            updateItemView(items.get(i), (LinearLayout) view);
        }
    }


    private void updateItemView(ImageItem item, LinearLayout layout) {
        if (item == null || layout == null) {
            return;
        }

        ImageView imageView = null;
        if (layout.getChildCount() > 0) {
            imageView = (ImageView) layout.getChildAt(0);
        }

        if (imageView != null) {
            // A zero resource, left when setBackgroundResources was never called, removes the
            // background.
            layout.setBackgroundResource(nightMode ? nightBackgroundRes : dayBackgroundRes);
            boolean checked = item.checked;
            if (checked) {
                imageView.setImageResource(nightMode ? item.checkedNightRes : item.checkedDayRes);
            } else {
                imageView.setImageResource(nightMode ? item.normalNightRes : item.normalDayRes);
            }
            // Selected state mirrors the flag so the background selector can show the checked
            // look.
            layout.setSelected(checked);
        }
    }
}
