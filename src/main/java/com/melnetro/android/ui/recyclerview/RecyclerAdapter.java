package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of data items whose rows are made and bound by {@link AdapterDelegate}s:
 * an item goes to the delegate whose {@link AdapterDelegate#getItemKey()} equals the item's key.
 */
public class RecyclerAdapter extends ClickableRecyclerAdapter<ViewHolder> {

    /**
     * An item that names the delegate key it is shown with. Other items are keyed by their class.
     */
    public interface KeyedItem {
        Object getItemKey();
    }

    private final List<AdapterDelegate> delegates = new ArrayList<>();
    /** The caller's list itself, so changes to it show after a notify. */
    private List<?> items = new ArrayList<>();

    private int selectorRes;
    private boolean selectorEnabled = true;

    public RecyclerAdapter(List<AdapterDelegate> delegates) {
        if (delegates != null) {
            for (AdapterDelegate delegate : delegates) {
                delegate.viewType = this.delegates.size();
                delegate.viewHelper = this;
                this.delegates.add(delegate);
            }
        }
    }

    /**
     * Shows the given list (kept, not copied); with notify the list is redrawn.
     */
    public void setData(List<?> data, boolean notify) {
        items = data != null ? data : new ArrayList<>();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static Object keyOf(Object item) {
        if (item instanceof KeyedItem) {
            return ((KeyedItem) item).getItemKey();
        }
        return item != null ? item.getClass() : null;
    }

    private AdapterDelegate findDelegate(Object item) {
        Object key = keyOf(item);
        for (AdapterDelegate delegate : delegates) {
            Object delegateKey = delegate.getItemKey();
            if (delegateKey == null ? key == null : delegateKey.equals(key)) {
                return delegate;
            }
        }
        throw new IllegalStateException("No delegate for item key " + key);
    }

    @Override
    public int getItemViewType(int position) {
        return findDelegate(getItem(position)).viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AdapterDelegate delegate = delegates.get(holder.getItemViewType());
        delegate.bindData(holder, getItem(position), position);
        delegate.onItemBound(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(ViewHolder holder) {
        int viewType = holder.getItemViewType();
        if (viewType >= 0 && viewType < delegates.size()) {
            delegates.get(viewType).onViewRecycled(holder);
        }
    }

    /**
     * The item's delegate sees the click first; the adapter's listener gets it when the delegate
     * does not handle it.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean dispatchItemClick(ViewHolder holder, int whichPos) {
        int viewType = holder.getItemViewType();
        if (viewType >= 0 && viewType < delegates.size()
                && delegates.get(viewType).onItemClick(this, holder, whichPos)) {
            return true;
        }
        return super.dispatchItemClick(holder, whichPos);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onItemLongClick(ViewHolder holder, int whichPos) {
        int viewType = holder.getItemViewType();
        if (viewType >= 0 && viewType < delegates.size()
                && delegates.get(viewType).onItemLongClick(this, holder, whichPos)) {
            return true;
        }
        return super.onItemLongClick(holder, whichPos);
    }

    @Override
    public void setSelector(int resId) {
        selectorRes = resId;
        super.setSelector(selectorEnabled ? resId : 0);
    }

    public void setSelectorEnabled(boolean enabled) {
        selectorEnabled = enabled;
        super.setSelector(enabled ? selectorRes : 0);
    }

    public void notifyItemsRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyItemsChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
}
