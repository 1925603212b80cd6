package com.melnetro.android.ui.recyclerview;

/**
 * An adapter that says which of its positions are header or footer rows, which span the whole
 * grid row.
 */
public interface SpanAdapter {
    boolean isHeaderPosition(int position);

    boolean isFooterPosition(int position);
}
