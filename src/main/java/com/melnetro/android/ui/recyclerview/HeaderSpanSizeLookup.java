package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives header and footer rows of a {@link SpanAdapter} the full span of the grid, other rows one
 * cell.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SpanAdapter adapter;
    private final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(SpanAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter != null && (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position))) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
