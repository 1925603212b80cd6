/*
 * RecyclerView that lays out its items in a GridLayoutManager whose column count is set through
 * setNumColumns. Each change of the count builds a new grid manager with a HeaderSpanSizeLookup
 * and installs it as the layout manager.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class SimpleRecyclerView extends RecyclerView {

    private GridLayoutManager gridLayoutManager;

    private int numColumns;

    protected SimpleRecyclerView(){
        super(null);
    }

    private void init() {
        gridLayoutManager = new GridLayoutManager(getContext(), numColumns);

        // The lookup gets the current adapter only if it is a SpanAdapter, otherwise null; it is
        // read once here, so a later adapter is not seen until the column count changes again.
        Adapter rawAdapter = getAdapter();
        SpanAdapter spanAdapter = rawAdapter instanceof SpanAdapter ? (SpanAdapter) rawAdapter : null;
        HeaderSpanSizeLookup spanSizeLookup = new HeaderSpanSizeLookup(spanAdapter, gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        setLayoutManager(gridLayoutManager);
    }

    public void setNumColumns(int numColumns) {
        if (this.numColumns != numColumns) {
            // Checked after the equality test, so repeating the current count never throws; each
            // new valid count rebuilds the grid manager.
            if (numColumns <= 0) {
                throw new IllegalArgumentException("The number of column MUST be > 0.");
            }
            this.numColumns = numColumns;
            init();
        }
    }
}
