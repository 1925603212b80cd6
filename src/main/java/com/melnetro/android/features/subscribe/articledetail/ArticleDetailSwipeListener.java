/*
 * Reacts to swipe-back gestures for ArticleDetailActivity, which registers it in init. Edge
 * touches switch the activity to translucent, and a completed swipe-back records a statistics
 * click event; the scroll-state and threshold callbacks do nothing.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.swipeback.SwipeBackLayout;

class ArticleDetailSwipeListener implements SwipeBackLayout.SwipeListenerEx {

    final ArticleDetailActivity activity;

    ArticleDetailSwipeListener(ArticleDetailActivity articleDetailActivity) {
        this.activity = articleDetailActivity;
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
        // Makes the activity translucent on every edge touch, whatever the edge.
        ActivityUtils.setTranslucent(activity);
    }

    @Override
    public void onScrollOverThreshold() {

    }

    @Override
    public void onContentViewSwipedBack() {
        Statistics.trackClick("385", "9008");
    }
}
