/*
 * Shared long-press listener set on item views by ClickableRecyclerAdapter; it resolves the view's
 * holder and header-adjusted position and returns the adapter's onItemLongClick result.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ClickableRecyclerAdapter adapter;

    ItemLongClickListener(ClickableRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!adapter.longClickEnabled) {
            return false;
        }
        Pair<RecyclerView.ViewHolder, Integer> pair = adapter.getHolderAndPosition(v);
        // Returns false when the item cannot be resolved or its position is -1, so the view treats
        // the press as not consumed.
        return pair != null
                && pair.second != -1
                && adapter.onItemLongClick((RecyclerView.ViewHolder) pair.first, pair.second);
    }
}
