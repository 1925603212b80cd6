/*
 * Preference row that shows a title above a horizontal strip of text choices taken from a
 * MultiStateData. Each bind reloads the selected index from the data source into both currentIndex
 * and savedIndex, builds a fresh ItemAdapter and attaches a SelectionListener. That listener moves
 * currentIndex and reports it through notifyIndexChanged. hasChanged compares the two indices, so
 * it turns true once a different item is picked and false again if the first one is picked back.
 */
package com.melnetro.android.app.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.reader.view.MultiStateData;
import com.melnetro.android.ui.AdapterLinearLayout;

/**
 * 多项状态切换的Preference
 */
public class MultiStatePreference extends Preference {
    private MultiStateData dataSource;
    /**
     * Package-private so SelectionListener can move it; ItemAdapter marks the item at this
     * position as selected.
     */
    int currentIndex;
    /**
     * Baseline for hasChanged, refreshed on every bind.
     */
    private int savedIndex;

    private boolean nightMode = false;
    private View divider;
    private TextView titleView;
    private AdapterLinearLayout itemLayout;
    ItemAdapter itemAdapter;
    private Context mContext;

    public MultiStatePreference(Context context, String key) {
        super(context, key);
        this.mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        // The base bind runs first and inflates any layoutResId layout into the row. The three
        // views looked up below are used without null checks, so the bound row must contain them.
        super.onBindView(view);

        divider = view.findViewById(R.id.line);
        titleView = (TextView) view.findViewById(R.id.item_title);
        itemLayout = (AdapterLinearLayout) view.findViewById(R.id.item_layout);

        if (nightMode) {
            titleView.setTextColor(mContext.getResources().getColor(R.color.reader_textcolor_n_night));
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.item_line_dark));
        } else {
            titleView.setTextColor(mContext.getResources().getColor(R.color.reader_textcolor_n_day));
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.item_line_white));
        }

        // Without data or items the strip is not set up, and currentIndex keeps whatever value it
        // last had.
        if (dataSource != null && dataSource.getItems() != null) {
            // Rebinding resets both indices from the data source, so a selection that is not
            // written back to it is lost on the next list refresh.
            savedIndex = dataSource.getSelectedIndex();
            currentIndex = savedIndex;

            titleView.setText(dataSource.getTitle());

            itemAdapter = new ItemAdapter(mContext);
            itemLayout.setSpace(20);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setAdapter(itemAdapter);
            itemLayout.setOnItemClickListener(new SelectionListener(this));
        }
    }

    /**
     * 获取当前选中项
     */
    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * 列表项是否发生变化
     */
    public boolean hasChanged() {
        return currentIndex != savedIndex;
    }

    /**
     * 设置夜间模式
     */
    public MultiStatePreference setNightMode(boolean nightMode) {
        // Only stores the flag; colours change at the next bind, because neither this nor
        // setDataSource asks the list to refresh.
        this.nightMode = nightMode;
        return this;
    }

    /**
     * 设置数据源
     */
    public MultiStatePreference setDataSource(MultiStateData dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    class ItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero items when no data is set, so the strip stays empty.
            return dataSource == null || dataSource.getItems() == null ? 0 : dataSource.getItems().length;
        }

        @Override
        public Object getItem(int position) {
            return dataSource == null || dataSource.getItems() == null ? null : dataSource.getItems()[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            /*
             * 优化ListView
             */
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_multi_state_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getView is only asked for positions below getCount, which is zero without items, so
            // this array is non-null here.
            String[] stringArray = dataSource.getItems();
            // The selected flag drives the colour state list and selector background set below, so
            // only the item at currentIndex looks chosen. SelectionListener redraws every item
            // through notifyDataSetChanged after a change.
            viewHolder.textView.setSelected(currentIndex == position);
            viewHolder.textView.setText(stringArray[position]);

            if (nightMode) {
                viewHolder.textView.setTextColor(mContext.getResources().getColorStateList(R.color.night_reader_btn_text_color));
                viewHolder.textView.setBackgroundResource(R.drawable.reader_setting_btn_selector_night);
            } else {
                viewHolder.textView.setTextColor(mContext.getResources().getColorStateList(R.color.day_reader_btn_text_color));
                viewHolder.textView.setBackgroundResource(R.drawable.btn_reader_selector_day);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView textView;
    }
}
