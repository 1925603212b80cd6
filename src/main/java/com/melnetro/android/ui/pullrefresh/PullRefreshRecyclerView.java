/*
 * Wraps an ExtendRecyclerView with a vertical linear layout in the pull-to-refresh base and adds
 * one footer row, built in the constructor and never removed. The footer is only shown or hidden:
 * it is visible while scroll load is on or a load-more error is set. An internal scroll listener
 * calls onScrolledToEnd when the last data item is in view, and a caller's listener is kept apart
 * from it. The isReadyFor methods tell the base whether the list sits at its top or bottom edge.
 */
package com.melnetro.android.ui.pullrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.ui.recyclerview.ExtendLinearLayoutManager;
import com.melnetro.android.ui.recyclerview.ExtendRecyclerView;

/**
 * Pull-to-refresh around an {@link ExtendRecyclerView} laid out as a vertical list. With scroll
 * load on, a footer row shows the load state and reaching the end loads more.
 */
public class PullRefreshRecyclerView extends PullRefreshListener<ExtendRecyclerView> {

    private TextView listFooter;

    private RecyclerView.OnScrollListener externalScrollListener;

    private boolean scrollLoadEnabled;

    public PullRefreshRecyclerView(Context context) {
        super(context);
        ExtendRecyclerView recyclerView = getRefreshableView();
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(context));
        listFooter = createLoadingText(context);
        // Minimum height is 48 dp; at density 2.0 that is 96 px, and the cast truncates any
        // fraction.
        listFooter.setMinHeight((int) (getResources().getDisplayMetrics().density * 48));
        listFooter.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer starts in the reset state and hidden until scroll load or an error shows it.
        updateFooter(listFooter, STATE_RESET);
        listFooter.setVisibility(View.GONE);
        recyclerView.addFooterView(listFooter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Coming to rest with the last item in view also triggers a load, even for a list
                // too short to scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                    onScrolledToEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can reach the end, so upward moves skip the
                // check.
                if (dy > 0 && isLastItemVisible()) {
                    onScrolledToEnd();
                }
            }
        });
    }

    @Override
    protected ExtendRecyclerView createRefreshableView(Context context) {
        return new ExtendRecyclerView(context, null);
    }

    /**
     * Only the previous caller listener is removed, so the internal load-more listener stays; null
     * just clears it.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (externalScrollListener != null) {
            getRefreshableView().removeOnScrollListener(externalScrollListener);
        }
        externalScrollListener = listener;
        if (listener != null) {
            getRefreshableView().addOnScrollListener(listener);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        // Kept here so setLoadMoreError can decide the footer's visibility.
        scrollLoadEnabled = enabled;
        // While a load-more error is pending, the footer stays visible even with scroll load off.
        updateFooterVisibility(enabled || isLoadMoreError());
    }

    @Override
    public void setLoadMoreError(boolean error) {
        super.setLoadMoreError(error);
        updateFooterVisibility(error || scrollLoadEnabled);
    }

    private void updateFooterVisibility(boolean visible) {
        // The field is set only after the base constructor returns, so a call made during it sees
        // null and is skipped.
        if (listFooter != null) {
            listFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The footer row at the end of the list; it is there from the start, hidden while scroll
     * load is off, so a click listener set on it stays.
     */
    @Override
    public View getFooterLoadingLayout() {
        return listFooter;
    }

    private boolean isLastItemVisible() {
        ExtendRecyclerView recyclerView = getRefreshableView();
        RecyclerView.Adapter adapter = recyclerView.getRealAdapter();
        // With no adapter or no items, this reports false, so an empty list never asks for more.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // For example, with 20 items and last visible position 19, 19 >= 19 is true.
        return recyclerView.getLastVisiblePosition() >= adapter.getItemCount() - 1;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ExtendRecyclerView recyclerView = getRefreshableView();
        RecyclerView.Adapter adapter = recyclerView.getRealAdapter();
        // With nothing shown, a pull down is always allowed.
        if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getChildCount() == 0) {
            return true;
        }
        // The first row must be at position 0 and not pushed above the padding; with paddingTop 8,
        // a child top of 8 is ready and a top of 3 is not.
        return recyclerView.getFirstVisiblePosition() == 0
                && recyclerView.getChildAt(0).getTop() >= recyclerView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ExtendRecyclerView recyclerView = getRefreshableView();
        // With no child views, a pull up is always allowed.
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        // The last child must end within the inner bottom edge, as well as the last data item
        // being in view.
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        return isLastItemVisible()
                && last.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }
}
