/*
 * Scroll listener for the article feed in FeedSearchResultState. As soon as the RecyclerView
 * leaves the idle state it hides the soft keyboard, using the state's root view.
 */
package com.melnetro.android.features.subscribe.search;

import android.support.v7.widget.RecyclerView;

import com.melnetro.android.utils.CommonUtils;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final FeedSearchResultState feedState;

    RecyclerScrollListener(FeedSearchResultState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            CommonUtils.hideSoftInput(feedState.getContext(), feedState.getRootView());
        }
    }
}
