/*
 * Shared tap listener set on item views by ClickableRecyclerAdapter. It checks that clicks are
 * enabled, drops repeat taps as judged by ClickUtils unless forceClick is set, and forwards the
 * holder and header-adjusted position to dispatchItemClick.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class ItemClickListener implements View.OnClickListener {
    final ClickableRecyclerAdapter adapter;

    ItemClickListener(ClickableRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.clickEnabled) {
            return;
        }
        if (!adapter.forceClick && !ClickUtils.isNotDoubleTap()) {
            return;
        }
        Pair<RecyclerView.ViewHolder, Integer> pair = adapter.getHolderAndPosition(v);
        // A null pair means the view could not be matched to an item of an attached RecyclerView,
        // so nothing is dispatched.
        if (pair != null && pair.second != -1) {
            adapter.dispatchItemClick((RecyclerView.ViewHolder) pair.first, pair.second);
        }
    }
}
