/*
 * Base adapter that gives every bound item view one shared click listener and one shared
 * long-click listener, plus an optional background selector and optional scroll callbacks.
 * onBindViewHolder attaches the shared ItemClickListener and ItemLongClickListener; when
 * triggered, they map the view back to its holder and header-adjusted position through
 * getHolderAndPosition and forward to the registered item listeners. The adapter keeps the
 * RecyclerView it is attached to, and a scroll listener is registered only while attached and
 * enabled. The enable flag may be set before attachment and then takes effect in
 * onAttachedToRecyclerView.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Pair;
import android.view.View;

public abstract class ClickableRecyclerAdapter<VH extends ViewHolder> extends Adapter<ViewHolder> {

    /**
     * 单一绑定Click的事件。
     */
    boolean clickEnabled;

    /**
     * 单一绑定LongClick的事件。
     */
    boolean longClickEnabled;

    /**
     * 是否强制接受click事件。<b>默认为false</b><br/>
     * <b>注意：</b>此选项会对连续点击本位置item时发送多次onItemClick回调。
     */
    boolean forceClick = false;

    /**
     * recyclerview
     */
    protected RecyclerView recyclerView;

    /**
     * 统一绑定的Click事件。
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);

    /**
     * 统一绑定的LongClick事件。
     */
    private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

    /**
     * Receives taps forwarded by dispatchItemClick; set through setOnItemClickListener.
     */
    private OnItemClickListener<ViewHolder> itemClickListener;

    /**
     * Consulted by onItemLongClick; while null, long presses are not consumed.
     */
    private OnItemLongClickListener<ViewHolder> itemLongClickListener;

    /**
     * item点击选择器的id。
     */
    private int selectorRes;

    /**
     * recyclerview是否注册监听器。
     */
    private boolean scrollListening;

    /**
     * 滑动事件监听器。
     */
    private OnScrollListener scrollListener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same listener objects are reused for every item and the position is not captured
        // here; the listeners look it up at click time, so it stays current after items move.
        final View itemView = holder.itemView;
        if (itemView != null) {
            if(clickEnabled){//单次绑定
                itemView.setOnClickListener(clickListener);
            }
            if(longClickEnabled){//单次绑定
                itemView.setOnLongClickListener(longClickListener);
            }
            // A resource id of 0, the default, means no selector, so the item's existing
            // background is left alone.
            if (selectorRes > 0) {
                itemView.setBackgroundResource(selectorRes);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Applies a scroll-listening flag that may have been set before the adapter was attached.
        updateScrollListener(scrollListening);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The listener is removed while the old RecyclerView is still referenced; clearing the
        // field first would make updateScrollListener return early and leave the listener
        // registered. This also resets the flag, so a later attach does not resume listening on
        // its own.
        setScrollListening(false);
        this.recyclerView = null;
    }

    /**
     * 添加点击监听回调。
     */
    public void setOnItemClickListener(OnItemClickListener<ViewHolder> listener){
        itemClickListener = listener;
        // The OR-assignment means a non-null listener turns click handling on, but passing null
        // later leaves clickEnabled true; dispatchItemClick then finds no listener and returns
        // false.
        clickEnabled |= listener != null;
    }

    /**
     * 设置选择器
     *
     * @param resId
     */
    public void setSelector(int resId) {
        selectorRes = resId;
    }

    /**
     * 针对当前recyclerview实例返回滑动状态。
     *
     * @return
     * @attr SCROLL_STATE_IDLE
     * @attr SCROLL_STATE_DRAGGING
     * @attr SCROLL_STATE_SETTLING
     */
    public int getScrollState() {
        // 0 equals RecyclerView.SCROLL_STATE_IDLE, so a detached adapter reports idle.
        return recyclerView == null ? 0 : recyclerView.getScrollState();
    }

    public void setScrollListening(boolean enable) {
        // Only a real change is applied, so repeated calls with the same value do nothing.
        if (scrollListening != enable) {
            scrollListening = enable;
            updateScrollListener(enable);
        }
    }

    private void updateScrollListener(boolean enable) {
        if (recyclerView == null) {
            return;
        }
        if (enable) {

            // The listener is created lazily once and then reused; if it already exists, it is
            // removed before being added, so it is never registered twice on the same
            // RecyclerView.
            if (scrollListener == null) {
                scrollListener = new AdapterScrollListener(this);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
            }

            recyclerView.addOnScrollListener(scrollListener);

        } else if (scrollListener != null) {

            recyclerView.removeOnScrollListener(scrollListener);

        }
    }

    /**
     * 受到滑动事件。
     *
     * @param recyclerView
     * @param newState
     * @attr SCROLL_STATE_IDLE
     * @attr SCROLL_STATE_DRAGGING
     * @attr SCROLL_STATE_SETTLING
     */
    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //Empty for subclass to override.
    }

    /**
     * 滑动到对应的新的位置。
     *
     * @param recyclerView
     * @param dx
     * @param dy
     */
    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //Empty for subclass to override.
    }

    /**
     * Returns null when the view is null, the adapter is detached, or the view is not inside an
     * item; otherwise it returns the holder and its layout position minus any ExtendRecyclerView
     * header count. Example: with 2 headers, layout position 5 is reported as 3 and the first
     * header as -2.
     */
    protected Pair<ViewHolder, Integer> getHolderAndPosition(View view) {
        Pair<ViewHolder, Integer> result = null;
        if (view != null && recyclerView != null) {
            ViewHolder holder = recyclerView.findContainingViewHolder(view);
            if (holder != null) {
                int position = holder.getLayoutPosition();
                if (recyclerView instanceof ExtendRecyclerView) {
                    position -= ((ExtendRecyclerView) recyclerView).getHeaderViewsCount();
                }
                result = new Pair<>(holder, position);
            }
        }
        return result;
    }

    protected boolean onItemLongClick(VH holder, int whichPos) {
        // False when no long-click listener is set; otherwise the listener's answer, which
        // ItemLongClickListener hands back to the view as whether the press was consumed.
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(this, holder, whichPos);
    }

    /**
     * False when no item click listener is set; otherwise whatever that listener returns.
     */
    protected boolean dispatchItemClick(VH holder, int whichPos) {
        return itemClickListener != null && itemClickListener.onItemClick(this, holder, whichPos);
    }

    /**
     * @see #forceClick
     *
     * @param focus
     */
    public void setForceClick(boolean focus) {
        // When true, ItemClickListener skips its repeat-tap filter and dispatches every tap.
        forceClick = focus;
    }
}
