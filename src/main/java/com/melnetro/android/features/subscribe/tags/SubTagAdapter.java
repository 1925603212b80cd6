/*
 * Shows tag items in a RecyclerView. setData swaps in a new list and refreshes every row,
 * onCreateViewHolder inflates one item layout per row, and onBindViewHolder copies each tag's name
 * and checked state into the row's SubTagAnimView. The second row is shifted right by a fixed
 * margin and every other row gets none.
 */
package com.melnetro.android.features.subscribe.tags;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melnetro.android.R;
import com.melnetro.android.ui.recyclerview.ClickableRecyclerAdapter;
import com.melnetro.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SubTagAdapter extends ClickableRecyclerAdapter<SubTagAdapter.TagViewHolder> {
    private static int leftMarginDp = 55;
    private LayoutInflater inflater;
    private List<TagItem> tagList = new ArrayList<>();
    private Context mContext;

    public SubTagAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TagItem> tags) {
        // The list is kept by reference, not copied, so later edits by the caller appear only
        // after another notify; null is allowed and yields zero rows.
        this.tagList = tags;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for every later row.
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new TagViewHolder(inflater.inflate(R.layout.view_sub_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TagViewHolder tagHolder = (TagViewHolder) holder;
        TagItem tag = getItem(position);
        if (tag != null) {
            tagHolder.tagView.setText(tag.getName());
            tagHolder.tagView.setChecked(tag.isChecked());
            // This cast requires the tag view in view_sub_tag_item to sit in a RelativeLayout,
            // otherwise binding throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagHolder.tagView.getLayoutParams();
            // Only position 1, the second row, gets leftMarginDp converted to pixels with the
            // adapter's context.
            if (position == 1) {
                lp.leftMargin = CommonUtils.dpToPx(mContext, leftMarginDp);
            } else {
                // Reset explicitly because rows are recycled, so a holder once bound at position 1
                // would otherwise keep its margin elsewhere.
                lp.leftMargin = 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        return tagList != null ? tagList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public TagItem getItem(int position) {
        // With a non-null list, an out-of-range position throws from List.get rather than
        // returning null.
        return tagList != null ? tagList.get(position) : null;
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public SubTagAnimView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = (SubTagAnimView) itemView.findViewById(R.id.tag_view);
        }

        public void stopAnimation() {
            tagView.toggleSelection();
        }
    }
}
