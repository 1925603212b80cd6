/*
 * Displays a list of tip strings as rows in an AdapterLinearLayout. The tips list is owned by this
 * view and read directly by the inner TipsAdapter, so setData replaces its contents and notifies
 * the adapter, and setNightMode recolors the header text and notifies the adapter so each row is
 * redrawn with the matching tip color.
 */
package com.melnetro.android.core.recharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.AdapterLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值提示信息展示界面
 */
public class RechargeTipsView extends FrameLayout {

    private TextView tipsText;

    private AdapterLinearLayout tipsLayout;
    private TipsAdapter tipsAdapter;

    private boolean nightMode = false;
    /**
     * Shared with TipsAdapter; never replaced, only cleared and refilled, so the adapter always
     * reads the current list.
     */
    private List<String> tips = new ArrayList<String>();

    public RechargeTipsView(Context context) {
        super(context);
        init(context);
    }

    public RechargeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_recharge_tips_layout, this);

        tipsText = (TextView) findViewById(R.id.tips_text);
        tipsLayout = (AdapterLinearLayout) findViewById(R.id.tips_layout);
        tipsAdapter = new TipsAdapter(context);
        // Rows are stacked vertically with a spacing of 5 passed to setSpace.
        tipsLayout.setSpace(5);
        tipsLayout.setOrientation(LinearLayout.VERTICAL);
        tipsLayout.setAdapter(tipsAdapter);
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        if (nightMode) {
            tipsText.setTextColor(getResources().getColor(R.color.tips_text_color_night));
        } else {
            tipsText.setTextColor(getResources().getColor(R.color.tips_text_color));
        }
        tipsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the owned list; data must not be null, since ArrayList.addAll
     * throws on null.
     */
    public void setData(List<String> data) {
        tips.clear();
        tips.addAll(data);
        tipsAdapter.notifyDataSetChanged();
    }

    private static class TipsViewHolder {
        public ImageView pointView;
        public TextView descText;
    }

    private class TipsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public TipsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public Object getItem(int position) {
            return tips.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TipsViewHolder holder = null;

            // Rows are recycled: a new row is inflated and its child views cached in a
            // TipsViewHolder tag only when no convertView is supplied.
            if (convertView == null) {
                holder = new TipsViewHolder();
                convertView = inflater.inflate(R.layout.view_recharge_tips_item, null);
                holder.pointView = (ImageView) convertView.findViewById(R.id.point);
                holder.descText = (TextView) convertView.findViewById(R.id.pay_desc);
                convertView.setTag(holder);
            } else {
                holder = (TipsViewHolder) convertView.getTag();
            }

            holder.descText.setText(tips.get(position));

            // Text color is set on every bind, not just at inflation, so a recycled row follows
            // the current nightMode.
            if (nightMode) {
                holder.descText.setTextColor(getResources().getColor(R.color.tips_text_color_night));
            } else {
                holder.descText.setTextColor(getResources().getColor(R.color.tips_text_color));
            }

            return convertView;
        }
    }
}
