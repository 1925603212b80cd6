package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Item long click of a {@link ClickableRecyclerAdapter}; returns true when it is handled.
 */
public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
    boolean onItemLongClick(RecyclerView.Adapter<VH> adapter, VH holder, int position);
}
