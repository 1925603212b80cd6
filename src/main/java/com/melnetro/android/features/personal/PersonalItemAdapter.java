/*
 * BaseAdapter that shows ItemInfo rows, each in a PersonalItemView. getView reuses the convert
 * view when it is already a PersonalItemView and creates a new one otherwise, then binds it with
 * setData. setItems only swaps the list reference and does not call notifyDataSetChanged.
 */
package com.melnetro.android.features.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 个人中心List的Adapter
 */

public class PersonalItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemInfo> items;

    public PersonalItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows that carry button text can't be clicked as rows, so the balance row reacts only
        // through its button.
        return items == null ? false : TextUtils.isEmpty(items.get(position).getButtonText()) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view of any other class is dropped and a fresh PersonalItemView is built.
        if (convertView != null && convertView instanceof PersonalItemView) {
            view = convertView;
        } else {
            view = new PersonalItemView(mContext);
        }
        // getItem returns null only when items is null, and getCount reports 0 rows in that case,
        // so setData is not reached with null here.
        ItemInfo item = (ItemInfo) getItem(position);
        ((PersonalItemView) view).setData(item);
        return view;
    }
}
