package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.swipeback.SwipeBackLayout;

/**
 * Swipe-back callbacks for the article activity.
 */
class ArticleDetailSwipeListener implements SwipeBackLayout.a {

    final ArticleDetailActivity activity;

    ArticleDetailSwipeListener(ArticleDetailActivity articleDetailActivity) {
        this.activity = articleDetailActivity;
    }

    @Override
    public void c(int edgeFlag, float fraction) {
    }

    @Override
    public void gl(int state) {
        // Makes the activity translucent on every call, whatever the state.
        ActivityUtils.setTranslucent(activity);
    }

    @Override
    public void Fj() {

    }

    @Override
    public void Fk() {
        // The only callback here that records a statistic.
        Statistics.trackClick("385", "9008");
    }
}
