/*
 * RecyclerView that keeps lists of header and footer views; once any exist, it wraps whatever
 * adapter is set in a HeaderFooterAdapter that shares those same lists. getAdapter hides the
 * wrapper and returns the caller's adapter, while getRealAdapter and the header and footer
 * position checks look at the installed wrapper. It also exposes the first and last visible
 * positions for linear layouts. Its scroll helper reports when scrolling stops, using
 * ExtendLinearLayoutManager's listener hook when available and a posted runnable otherwise.
 */
package com.melnetro.android.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Support Header & Footer View.
 */
public class ExtendRecyclerView extends RecyclerView {

    /**
     * These lists are passed by reference into HeaderFooterAdapter, so entries added later appear
     * in an existing wrapper after notifyDataSetChanged.
     */
    private ArrayList<HeaderFooterEntry> headerViews = new ArrayList<>();
    private ArrayList<HeaderFooterEntry> footerViews = new ArrayList<>();

    public ExtendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderWithData(View v, Object data) {
        HeaderFooterEntry entry = new HeaderFooterEntry(v);
        entry.data = data;
        headerViews.add(entry);

        // super.getAdapter gives the installed adapter, which may already be a wrapper; a plain
        // one is rewrapped now that a header exists. notifyDataSetChanged on the original adapter
        // still reaches the wrapper through its data observer.
        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View v) {
        addHeaderWithData(v, null);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void addFooterWithData(View v, Object data) {
        HeaderFooterEntry entry = new HeaderFooterEntry(v);
        entry.data = data;
        footerViews.add(entry);

        // Same rewrap-and-refresh step as addHeaderWithData.
        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }
    public void addFooterView(View v) {
        addFooterWithData(v, null);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * Positions use the wrapper's numbering, with headers first; the result is false whenever no
     * wrapper is installed.
     */
    public boolean isHeaderPosition(int position) {
        RecyclerView.Adapter adapter = super.getAdapter();
        return (adapter instanceof HeaderFooterAdapter)
                && (((HeaderFooterAdapter) adapter).isHeaderPosition(position));
    }

    public boolean isFooterPosition(int position) {
        RecyclerView.Adapter adapter = super.getAdapter();
        return (adapter instanceof HeaderFooterAdapter)
                && (((HeaderFooterAdapter) adapter).isFooterPosition(position));
    }

    /**
     * Wraps only when headers or footers exist and the adapter is not already a wrapper; a null
     * adapter is wrapped too, which leaves only header and footer rows.
     */
    @Override
    public void setAdapter(Adapter a) {
        Adapter adapter = null;
        if (headerViews.size() > 0 || footerViews.size() > 0) {
            if (!HeaderFooterAdapter.class.isInstance(a)) {
                adapter = new HeaderFooterAdapter(headerViews, footerViews, a);
            } else {
                adapter = a;
            }
        } else {
            adapter = a;
        }
        super.setAdapter(adapter);
    }

    @Override
    public Adapter getAdapter() {
        Adapter real = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(real)) {
            HeaderFooterAdapter hfAdapter = (HeaderFooterAdapter) real;
            Adapter wrapAdapter = hfAdapter.getWrappedAdapter();
            if (wrapAdapter != null) {
                return wrapAdapter;
            }
        }
        return real;
    }

    /**
     * The adapter RecyclerView actually uses, whose positions include header and footer rows.
     */
    public Adapter getRealAdapter() {
        return super.getAdapter();
    }

    /**
     * Returns the position in the data set of the first visible row.
     * @return -1 if the layout manager is not a LinearLayoutManager.
     */
    public int getFirstVisiblePosition() {
        // A GridLayoutManager is also a LinearLayoutManager, so it is covered by this check.
        int position = -1;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * Returns the position in the data set of the last visible row.
     * @return -1 if the layout manager is not a LinearLayoutManager.
     */
    public int getLastVisiblePosition() {
        int position = -1;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            position = layoutManager.findLastVisibleItemPosition();
        }
        return position;
    }

    /**
     * Scrolls to a certain position and reports the scroll state to the listener.
     *
     * @param position the position to scroll to
     * @param listener notified when the scroll stops, may be null
     */
    public void scrollToPositionWithListener(int position, ScrollStateListener listener) {
        // During a layout pass no scroll is started and the position is dropped; a non-null
        // listener is only told to stop once the posted runnable runs.
        if (isComputingLayout()) {
            if (listener != null) {
                post(new ScrollStopRunnable(this, listener));
            }
        } else {
            LayoutManager layoutManager = getLayoutManager();
            // With ExtendLinearLayoutManager, the listener rides on the smooth scroll, and null
            // clears any pending one. Other managers jump instantly and report the stop from a
            // posted runnable, or smooth scroll when there is no listener.
            if (layoutManager instanceof ExtendLinearLayoutManager) {
                ((ExtendLinearLayoutManager) layoutManager).setStopListener(listener);
            } else if (listener != null) {
                scrollToPosition(position);
                post(new ScrollStopDelayRunnable(this, listener));
                return;
            }
            smoothScrollToPosition(position);
        }
    }

    /**
     * A header or footer view together with the optional data passed to addHeaderWithData or
     * addFooterWithData.
     */
    static class HeaderFooterEntry {
        public HeaderFooterEntry(View v) {
            view = v;
        }
        public Object data;
        public View view;
    }
}
