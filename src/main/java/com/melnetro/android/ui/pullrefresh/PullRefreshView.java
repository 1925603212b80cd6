/*
 * Wraps a ListView in the pull-to-refresh base and registers itself as the list's scroll listener.
 * Each scroll event is handed on to an optional caller listener. Turning scroll load on adds a
 * footer row, built once; turning it off removes and drops that row. When scrolling stops or
 * flings with the last row in view, it calls onScrolledToEnd.
 */
package com.melnetro.android.ui.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh around a ListView. With scroll load on, a footer row at the end of the list
 * shows the load state and reaching it loads more.
 */
public class PullRefreshView extends PullRefreshListener<ListView> implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener scrollListener;
    private TextView listFooter;

    public PullRefreshView(Context context) {
        super(context);
        // This object takes the list's own listener slot. setOnScrollListener only stores the
        // caller's listener, which is then reached through the forwarding below.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        ListView listView = getRefreshableView();
        if (enabled) {
            // Enabling twice reuses the existing footer instead of adding a second one.
            if (listFooter == null) {
                listFooter = createLoadingText(getContext());
                listFooter.setMinHeight((int) (getResources().getDisplayMetrics().density * 48));
                updateFooter(listFooter, STATE_RESET);
                // The false flag makes the footer row not selectable as a list item.
                listView.addFooterView(listFooter, null, false);
            }
        } else if (listFooter != null) {
            listView.removeFooterView(listFooter);
            // Cleared so a later enable builds and adds a fresh footer.
            listFooter = null;
        }
    }

    @Override
    public View getFooterLoadingLayout() {
        // Falls back to the base's footer while scroll load is off.
        return listFooter != null ? listFooter : super.getFooterLoadingLayout();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstRowAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastRowAtBottom(getRefreshableView());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling counts as well as idle, so a load can start before the list stops. Once a footer
        // is added, ListView's getAdapter returns the wrapping adapter, whose count includes that
        // row.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            ListView listView = getRefreshableView();
            Adapter adapter = listView.getAdapter();
            if (adapter != null && !adapter.isEmpty()
                    && listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                onScrolledToEnd();
            }
        }
        // The caller's listener is told after the load-more check.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
