/*
 * Grid adapter for recharge prices: keeps its own copy of the price list, builds a PriceItemView
 * only when no cell can be recycled, and highlights the one selected price. Each cell shows the
 * money amount and the count with their unit strings, and hides the divider on the outer side of
 * the first and last cell in each row, based on the column count. Night mode and column count are
 * read only when a cell is first created.
 */
package com.melnetro.android.core.recharge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.recharge.data.model.RechargePriceItem;

import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends BaseAdapter {
    private List<RechargePriceItem> items = new ArrayList<RechargePriceItem>();
    private boolean nightMode;
    /**
     * Matched by reference in getView, so it must be the same instance that was passed in through
     * setData.
     */
    private RechargePriceItem selectedItem;
    private Context mContext;
    /**
     * Drives divider placement; it must match the grid's real column count and must not be zero,
     * since bind takes a modulo by it.
     */
    private int columns = 3;

    public PriceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Like setColumns, this reaches only cells created afterwards, because PriceItemView applies
     * its colours once in init.
     */
    public void setNightMode(boolean mode) {
        this.nightMode = mode;
    }

    public void setColumns(int col) {
        this.columns = col;
    }

    /**
     * Clears then copies, so later changes to the caller's list are not seen until setData runs
     * again.
     */
    public void setData(List<RechargePriceItem> data) {
        this.items.clear();
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    public void setSelectedItem(RechargePriceItem item) {
        this.selectedItem = item;
        this.notifyDataSetChanged();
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (contentView == null) {
            contentView = new PriceItemView(mContext, columns, nightMode);
            contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // With selectedItem null or not in the list, no cell is marked selected.
        RechargePriceItem item = items.get(position);
        ((PriceItemView) contentView).bind(item, item == selectedItem, position);
        return contentView;
    }

    private static class PriceItemView extends FrameLayout {
        private boolean nightMode = false;
        private TextView moneyText;
        private TextView douText;
        private LinearLayout priceLayout;
        private int columns = 3;
        private View rightDivider, leftDivider;

        public PriceItemView(Context context, int col, boolean night) {
            super(context);
            this.columns = col;
            this.nightMode = night;
            init(context);
        }

        private void init(Context context) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_recharge_price_item, this, false);
            addView(rootView);
            moneyText = (TextView) findViewById(R.id.money_text);
            douText = (TextView) findViewById(R.id.dou_text);
            priceLayout = (LinearLayout) findViewById(R.id.recharge_price_layout);
            leftDivider = findViewById(R.id.left);
            rightDivider = findViewById(R.id.right);

            // Selector backgrounds and colour state lists let setSelected in bind switch the look
            // without setting colours again.
            if (nightMode) {
                priceLayout.setBackgroundResource(R.drawable.recharge_price_selector_night);
                moneyText.setTextColor(context.getResources().getColorStateList(R.color.recharge_price_text_color_night));
                douText.setTextColor(context.getResources().getColorStateList(R.color.recharge_dou_text_color_night));
            } else {
                priceLayout.setBackgroundResource(R.drawable.recharge_price_selector);
                moneyText.setTextColor(context.getResources().getColorStateList(R.color.recharge_price_text_color));
                douText.setTextColor(context.getResources().getColorStateList(R.color.recharge_dou_text_color));
            }
        }

        public void bind(RechargePriceItem item, boolean selected, int pos) {
            if (item != null) {
                moneyText.setText(
                        item.getMoney() + getContext().getResources().getString(R.string.recharge_price_unit)
                );
                douText.setText(
                        item.getDouCount() + getContext().getResources().getString(R.string.pay_unit_no_space)
                );
                priceLayout.setSelected(selected);

                // With 3 columns: position 0 gives 1 % 3 = 1, a first cell, so the left divider
                // hides; position 2 gives 3 % 3 = 0, a last cell, so the right divider hides;
                // position 1 shows both. With 1 column the remainder is always 0, so every cell
                // hides its right divider.
                if ((pos + 1) % columns == 1) {
                    leftDivider.setVisibility(GONE);
                    rightDivider.setVisibility(VISIBLE);
                } else if ((pos + 1) % columns == 0) {
                    leftDivider.setVisibility(VISIBLE);
                    rightDivider.setVisibility(GONE);
                } else {
                    leftDivider.setVisibility(VISIBLE);
                    rightDivider.setVisibility(VISIBLE);
                }
            }
        }
    }
}
