/*
 * Forwards RecyclerView scroll callbacks to the adapter's protected onScrollStateChanged and
 * onScrolled hooks, so an adapter subclass sees scrolling by overriding them; the adapter adds and
 * removes this listener itself through updateScrollListener.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

class AdapterScrollListener extends RecyclerView.OnScrollListener {

    final ClickableRecyclerAdapter adapter;

    AdapterScrollListener(ClickableRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        adapter.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        adapter.onScrolled(recyclerView, dx, dy);
    }
}
