/*
 * Registered by HeaderFooterAdapter on its wrapped adapter; it re-issues each change notification
 * on the wrapper so that RecyclerView, which observes only the wrapper, updates the right rows.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Forwards changes from the wrapped adapter to the wrapper, shifted past the header rows.
 */
class WrapperDataObserver extends RecyclerView.AdapterDataObserver {
    final HeaderFooterAdapter owner;

    WrapperDataObserver(HeaderFooterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // A full refresh covers every row, so no offset is needed.
        owner.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Example: with 2 headers, inner items 3 to 5 become wrapper positions 5 to 7; the count
        // passes through unchanged.
        owner.notifyItemRangeChanged(owner.getHeaderViewsCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        owner.notifyItemRangeInserted(owner.getHeaderViewsCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        owner.notifyItemRangeRemoved(owner.getHeaderViewsCount() + positionStart, itemCount);
    }
}
