/*
 * Adapter that lays out header rows, then the wrapped adapter's items, then footer rows, and
 * routes each call to the right side. Header and footer rows get negative view types derived from
 * their index, so onCreateViewHolder can find the view again. Content rows keep the wrapped
 * adapter's own non-negative types. An observer registered on the wrapped adapter re-issues its
 * changes here, and because the header and footer lists may be shared with ExtendRecyclerView,
 * their sizes are read fresh on every call.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnetro.android.ui.recyclerview.ExtendRecyclerView.HeaderFooterEntry;
import com.melnetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the same list objects as ExtendRecyclerView's when it creates the wrapper.
     */
    private List<HeaderFooterEntry> headers;
    private List<HeaderFooterEntry> footers;

    /**
     * RecyclerView 种item中所使用的实际Adapter
     *
     * @see {@link #setAdapter(RecyclerView.Adapter)}
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * A single observer instance, so setAdapter can unregister it from the previous adapter before
     * registering it on the next.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new WrapperDataObserver(this);

    public HeaderFooterAdapter(List<HeaderFooterEntry> headers, List<HeaderFooterEntry> footers,
                               RecyclerView.Adapter wrapped) {
        // Null lists become empty ones, so the count methods never need a null check.
        if (headers == null) {
            this.headers = new ArrayList<HeaderFooterEntry>();
        } else {
            this.headers = headers;
        }
        if (footers == null) {
            this.footers = new ArrayList<HeaderFooterEntry>();
        } else {
            this.footers = footers;
        }

        setAdapter(wrapped);
    }

    /**
     * The old adapter is unregistered first so its later changes no longer reach this wrapper;
     * null is allowed and leaves only header and footer rows.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        wrappedAdapter = adapter;
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }

        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    public boolean isHeaderPosition(int position) {
        // Example: with 2 headers, positions 0 and 1 are headers.
        return position < getHeaderViewsCount();
    }

    public boolean isFooterPosition(int position) {
        // Footers are the last rows: with 2 headers, 5 items and 3 footers, the count is 10 and
        // positions 7 to 9 are footers.
        int count = getItemCount();
        return count - getFooterViewsCount() <= position && position < count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer view types start at -2000, header view types at -1000
        if (viewType < getFooterViewsCount() - 2000) {
            // Example: footer index 1 has type -1999, and with 3 footers -1999 < -1997, so it
            // resolves to index 1. Header index 2 has type -998, fails that test and, with 3
            // headers, passes -998 < -997. Content types are non-negative and fail both tests.
            return new HeaderFooterViewHolder(wrapInFrameLayout(footers.get(viewType + 2000).view));
        } else if (viewType < getHeaderViewsCount() - 1000) {
            return new HeaderFooterViewHolder(wrapInFrameLayout(headers.get(viewType + 1000).view));
        } else if (wrappedAdapter != null) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (wrappedAdapter != null) {
            int headerCount = getHeaderViewsCount();
            // Header and footer rows have nothing to bind; under a StaggeredGridLayoutManager they
            // only get full-span params so they stretch across every column. With no wrapped
            // adapter, nothing is bound at all.
            if (position < headerCount || position >= wrappedAdapter.getItemCount() + headerCount) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // The header/footer view should have full span
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) params;
                    slp.setFullSpan(true);
                }
            } else {
                // Content rows are passed on with the headers subtracted; position 4 with 2
                // headers binds inner item 2.
                wrappedAdapter.onBindViewHolder(holder, position - headerCount);
            }
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount()
                + (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers and 5 items: position 1 gives -999, position 3 gives inner item
        // 1's type, and position 8 gives 8 - 2000 - 2 - 5 = -1999, which is footer index 1.
        int count = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        int header = getHeaderViewsCount();

        if (position < header) {
            //HEADER VIEW
            return position - 1000;
        } else if (header <= position && position < header + count) {
            //CONTENT VIEW
            int inner = wrappedAdapter.getItemViewType(position - header);
            // Negative inner types would collide with the header and footer type ranges, so they
            // are rejected.
            if (inner < 0) {
                throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
            }
            return inner;
        } else {
            //FOOTER VIEW
            return position - 2000 - header - count;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attach and detach are passed on as well, so a ClickableRecyclerAdapter inside still
        // learns which RecyclerView it belongs to.
        super.onAttachedToRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders made here for headers and footers keep the base behaviour; every other holder
        // came from the wrapped adapter and is handed back to it. The same split is used by the
        // next three callbacks.
        if (HeaderFooterViewHolder.class.isInstance(holder)) {
            super.onViewRecycled(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returns false when there is no wrapped adapter to ask.
        if (HeaderFooterViewHolder.class.isInstance(holder)) {
            return super.onFailedToRecycleView(holder);
        } else if (wrappedAdapter != null) {
            return wrappedAdapter.onFailedToRecycleView(holder);
        } else {
            return false;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (HeaderFooterViewHolder.class.isInstance(holder)) {
            super.onViewAttachedToWindow(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (HeaderFooterViewHolder.class.isInstance(holder)) {
            super.onViewDetachedFromWindow(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    private View wrapInFrameLayout(View v) {
        // The view is detached from any previous parent, since a view can have only one parent,
        // then put into a new full-width, wrap-height FrameLayout; a fresh container is made for
        // each holder created.
        ViewUtils.removeFromParent(v);
        FrameLayout frameLayout = new FrameLayout(v.getContext());
        frameLayout.addView(v);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frameLayout;
    }

    /**
     * Marker type that lets the lifecycle callbacks tell header and footer holders apart from the
     * wrapped adapter's holders.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
