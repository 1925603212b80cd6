package com.melnetro.android.features.msgcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list, appended page by page. Duplicates are not filtered here.
 */
class MessageAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MessageItem> messages = new ArrayList<>();

    MessageAdapter(Context context) {
        this.mContext = context;
    }

    public void addMessages(List<MessageItem> messages) {
        // Null or empty input changes nothing and sends no change notification.
        if (null != messages && !messages.isEmpty()) {
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageItem getMessage(int position) {
        // Out-of-range positions return null, and that null is still passed to bind.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id. Items are only appended, so existing positions do not shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItem item = getMessage(position);

        MessageItemViewHolder holder;
        if (null == convertView) {
            holder = new MessageItemViewHolder();
            holder.init(mContext);
        } else {
            // Reuse relies on the holder's itemView carrying the holder as its tag.
            holder = (MessageItemViewHolder) convertView.getTag();
        }
        holder.bind(item);
        return holder.itemView;
    }
}
