package com.melnetro.android.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.melnetro.android.ui.HeaderGridView;

/**
 * Pull-to-refresh around a {@link HeaderGridView}; the bookshelf places it in its layout.
 */
public class PullToRefreshHeaderGridView extends PullRefreshListener<HeaderGridView> {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context) {
        return new HeaderGridView(context);
    }

    /**
     * Starts a refresh as if the user had pulled down.
     */
    public void startRefreshing(boolean smoothScroll, long delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    /**
     * Ends the refresh started by a pull or by {@link #startRefreshing(boolean, long)}.
     */
    public void stopRefreshing() {
        onPullDownRefreshComplete();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstRowAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastRowAtBottom(getRefreshableView());
    }
}
