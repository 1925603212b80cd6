/*
 * List adapter for the developer info page: keeps InfoItem rows in insertion order and renders
 * each as a DeveloperItemView whose title is the item's combined title and content, with desc as
 * right-hand text and an optional checkbox.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

class DeveloperInfoAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * addItem does not notify observers, so rows are added before the adapter is set on a list, as
     * the info fragment does.
     */
    private List<InfoItem> items = new ArrayList<>();

    DeveloperInfoAdapter(Context context) {
        mContext = context;
    }

    public void addItem(InfoItem item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public InfoItem getItemAt(int position) {
        // Out-of-range positions return null instead of throwing; getView and both item listeners
        // check for it.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself; the item's own id field is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoItem item = getItemAt(position);
        View view = convertView;
        // A view is created only when there is none to recycle, each with a fixed 50 dp height
        // converted to pixels.
        if (view == null) {
            view = new DeveloperItemView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(mContext, 50.0F)));
        }

        // If the item is null, a recycled view keeps whatever it showed before.
        if (item != null) {
            ((DeveloperItemView) view).bind(item.toString(), item.desc, item.checkboxVisible,
                    item.checked);
        }

        return view;
    }

    static class InfoItem {

        String title;
        String content;
        String desc;
        boolean checkboxVisible;
        boolean checked;
        int id;

        InfoItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        InfoItem(String title, String content, int id) {
            this.title = title;
            this.content = content;
            this.id = id;
        }

        InfoItem(String title, String content, String desc, int id,
                boolean checkboxVisible,
                boolean checked) {

            this.title = title;
            this.content = content;
            this.desc = desc;
            this.checkboxVisible = checkboxVisible;
            this.checked = checked;
            this.id = id;
        }

        @Override
        public String toString() {
            // Example: title "SDK版本" and content "23" give "SDK版本：23"; null content gives just the
            // title, and a null title becomes an empty string.
            return StringUtils.valueOrDefault(title, "")
                    + (content == null ? "" : "：" + content);
        }
    }
}
