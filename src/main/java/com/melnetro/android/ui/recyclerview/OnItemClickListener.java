package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Item click of a {@link ClickableRecyclerAdapter}; returns true when the click is handled.
 */
public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
    boolean onItemClick(RecyclerView.Adapter<VH> adapter, VH holder, int position);
}
