/*
 * Feeds a list view with suggestion rows, each showing a suggestion's text, from the adapter's own
 * copy of the items it is given. Rows are inflated once and then reused, with a holder kept in the
 * view's tag. The holder is also the row's click listener and turns a click into the adapter's
 * item-click callback with the row's current position.
 */
package com.melnetro.android.features.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面推荐结果列表的adapter
 */
public class SuggestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter owns this list; setItems replaces its contents, so the list object itself never
     * changes.
     */
    private List<SearchSource.SearchSuggestion> items;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 构造方法
     * @param context Context实例
     */
    public SuggestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 更新条目
     */
    public void setItems(List<SearchSource.SearchSuggestion> suggestions) {
        // Copying the passed list means later changes to it, such as to the cached history, leave
        // the rows unchanged until setItems is called again. A null argument throws.
        items.clear();
        items.addAll(suggestions);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SuggestionViewHolder viewHolder;
        // On first use the row layout is inflated without being attached, since the list attaches
        // it; a reused row gets its holder back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_search_sug_item, parent, false);
            viewHolder = new SuggestionViewHolder(view, this);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SuggestionViewHolder) view.getTag();
        }

        // Position and suggestion are rewritten on every bind because a reused row's holder still
        // carries the values of the row it showed before.
        viewHolder.position = position;
        SearchSource.SearchSuggestion suggestion = getItemAt(position);
        viewHolder.suggestion = suggestion;
        viewHolder.textView.setText(suggestion.text);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SearchSource.SearchSuggestion getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and this is also the id that item clicks pass on.
        return 0;
    }

    /**
     * The holder doubles as the row's click listener, so a click knows the position it currently
     * stands for.
     */
    public static class SuggestionViewHolder extends SafeClickListener {
        public final View itemView;
        public final TextView textView; // 文本
        public SearchSource.SearchSuggestion suggestion;
        public int position;
        private final SuggestionAdapter adapter;

        public SuggestionViewHolder(View view, SuggestionAdapter adapter) {
            this.itemView = view;
            this.adapter = adapter;
            this.textView = (TextView) itemView.findViewById(R.id.search_sug_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onValidClick(View v) {
            if (adapter.itemClickListener != null) {
                // The row's parent is taken as the adapter view it sits in. The click is delivered
                // only if a listener is set at click time.
                AdapterView parent = (AdapterView) itemView.getParent();
                adapter.itemClickListener.onItemClick(parent, itemView, position,
                        adapter.getItemId(position));
            }
        }

        @Override
        public String toString() {
            return suggestion + " " + super.toString();
        }
    }
}
