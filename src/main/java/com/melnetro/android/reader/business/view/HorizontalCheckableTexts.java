/*
 * Lays out a row of text labels, each wrapped in its own RelativeLayout cell, and colours the
 * checked item's text with the checked colour for the current day or night mode. Callers set
 * margins, paddings, text size, colours and orientation first, then call setItems, because
 * setItems reads those fields while building the cells and later setter calls do not rebuild them.
 * Each cell's view id is its position, and onClick uses that id to find the item in the shared
 * items list. A click on an unchecked item moves the check, recolours every cell through
 * refreshColors and notifies the OnItemClickListener.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class HorizontalCheckableTexts extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private int verticalMargin;
    private int horizontalMargin;
    private int paddingLeftRight;
    private int paddingTopBottom;
    // 字体大小
    private int textSize;

    private int normalDayColor;
    private int checkedDayColor;
    private int normalNightColor;
    private int checkedNightColor;

    private OnItemClickListener onItemClickListener;
    private List<CheckableItem> items;
    private boolean vertical;
    private boolean nightMode;

    public HorizontalCheckableTexts(Context context) {
        this(context, null);
    }

    public HorizontalCheckableTexts(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Read only by setItems, so it has to be set before the items are built.
     */
    public void setVerticalScreen(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Only stores the flag; existing cells keep their colours until refreshColors or setItems
     * rebinds them.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Rebuilds every cell from params. The list is kept by reference, so onClick later changes
     * checked flags on the caller's own objects.
     */
    public void setItems(List<CheckableItem> params, int checkedIndex) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        this.items = params;

        if (items == null || items.isEmpty()) {
            return;
        }

        // An out-of-range index such as -1 leaves the items' existing checked flags as they are;
        // null entries are skipped when the flags are cleared.
        if (checkedIndex >= 0 && checkedIndex < items.size()) {
            for (CheckableItem checkableItem : items) {
                if (checkableItem != null) {
                    checkableItem.checked = false;
                }
            }
            items.get(checkedIndex).checked = true;
        }

        int i = 0;
        // Only the last cell gets a zero right margin, so no gap trails the row: with 3 items,
        // cells 0 and 1 get verticalMargin or horizontalMargin and cell 2 gets 0. In vertical mode
        // the horizontal padding is 0 because cells share the width by weight.
        for (CheckableItem item : items) {
            RelativeLayout layout = new RelativeLayout(mContext);
            if (i == items.size() - 1) {
                addItemView(layout, vertical ? 0 : paddingLeftRight, paddingTopBottom, 0, vertical);
            } else {
                addItemView(layout, vertical ? 0 : paddingLeftRight, paddingTopBottom, vertical ? verticalMargin : horizontalMargin,
                        vertical);
            }
            TextView tv = new TextView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first label is aligned left, the last right and middle ones centred; with a
            // single item index 0 matches first, so it stays left-aligned.
            if (i == 0) {
                layout.setGravity(Gravity.CENTER_VERTICAL);
            } else if (i == items.size() - 1) {
                layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {
                layout.setGravity(Gravity.CENTER);
            }
            tv.setLayoutParams(lp);
            // textSize is applied in raw pixels, not sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bindItem(item, tv);
            layout.addView(tv);
            i++;
        }
    }

    public void setMargins(int verticalMargin, int horizontalMargin) {
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
    }

    public void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    public void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColors(int normalDayColor, int checkedDayColor, int normalNightColor, int checkedNightColor) {
        this.normalDayColor = normalDayColor;
        this.checkedDayColor = checkedDayColor;
        this.normalNightColor = normalNightColor;
        this.checkedNightColor = checkedNightColor;
    }

    private void bindItem(CheckableItem item, TextView textView) {
        if (item == null || textView == null) {
            return;
        }
        textView.setText(item.text);
        if (item.checked) {
            textView.setTextColor(nightMode ? checkedNightColor : checkedDayColor);
        } else {
            textView.setTextColor(nightMode ? normalNightColor : normalDayColor);
        }
    }

    /**
     * In vertical mode each cell gets zero width and weight 1, so n cells split the width equally;
     * otherwise cells wrap their content. The id comes from getChildCount() before addView, so the
     * first cell gets 0, the second 1 and so on, matching its index in items as long as no other
     * children are added.
     */
    public void addItemView(View child, int horizontalPadding, int verticalPadding, int margin, boolean vertical) {
        LayoutParams lp;
        if (vertical) {
            lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1f;
        } else {
            lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.rightMargin = margin;
        child.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        child.setId(getChildCount());
        child.setOnClickListener(this);
        addView(child, lp);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view id doubles as the item index; ids outside the list are ignored.
        int index = v.getId();
        if (index < 0 || index >= items.size()) {
            return;
        }
        final CheckableItem item = items.get(index);
        // Clicking the already checked item returns early, so the listener fires only when the
        // check actually moves.
        if (item.checked) {
            return;
        }
        for (CheckableItem checkableItem : items) {
            checkableItem.checked = false;
        }
        item.checked = true;
        // The current nightMode is passed back in, so only which item uses the checked colour
        // changes.
        refreshColors(nightMode);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(index, item);
        }
    }

    /**
     * 刷新日夜间模式
     *
     * @param nightMode 是否是夜间模式
     */
    public void refreshColors(boolean nightMode) {
        // Stores the mode so that later rebinds use it, then re-applies colours to each cell's
        // first child. Child i is paired with items.get(i), which relies on the cells having been
        // added in list order.
        this.nightMode = nightMode;
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) child;
                    View txtView = layout.getChildAt(0);
                    if (txtView instanceof TextView) {
                        bindItem(items.get(i), (TextView) txtView);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, CheckableItem item);
    }

    /**
     * Plain holder whose checked flag is changed in place by setItems and onClick.
     */
    static class CheckableItem {
        String text;
        boolean checked;
    }
}
