package com.melnetro.android.features.discovery.view;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.utils.DateFormatUtils;

/**
 * Feed纯文字布局cell
 */
public class FeedTextItemAdapter<VH extends FeedTextItemAdapter.FeedTextViewHolder> extends FeedItemTemplate<ArticleItem, VH> {

    @Override
    public VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return (VH) new FeedTextViewHolder(inflater.inflate(R.layout.view_feed_item_text, parent, false));
    }

    @Override
    public void bindView(VH holder, ArticleItem item, int position) {

        if (item.isRead()) {
            Spanned title = Html.fromHtml(item.title);
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(item.title);
        }

        if (isFlagOneSet()) {
            holder.authorView.setText(DateFormatUtils.formatRelativeTime(item.pTime));
        } else {
            holder.authorView.setText(item.wmName);
        }

        if (item.dirty) {
            holder.titleView.setTextColor(holder.mContext.getResources().getColor(R.color.common_text_color_gray_light));
        } else {
            holder.titleView.setTextColor(holder.mContext.getResources().getColor(R.color.feed_cell_title));
        }
    }

    public static class FeedTextViewHolder extends FeedItemViewHolder {
        // 标题
        TextView titleView;
        // 作者
        TextView authorView;

        public FeedTextViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            authorView = (TextView) view.findViewById(R.id.author);
        }
    }

    @Override
    public Integer getViewType() {
        return 4;
    }

}
