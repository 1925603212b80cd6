/*
 * Opens the category screen, using the clicked view's context, when the subscription feed's
 * empty-view button is pressed; FeedInfoState attaches it only for type 2.
 */
package com.melnetro.android.features.discovery;

import android.view.View;

import com.melnetro.android.features.subscribe.category.WmCategoryActivity;
import com.melnetro.android.ui.SafeClickListener;

class CategoryClickListener extends SafeClickListener {
    final FeedInfoState feedInfo;

    CategoryClickListener(FeedInfoState feedInfo) {
        super();
        this.feedInfo = feedInfo;
    }

    @Override
    public void onValidClick(View v) {
        WmCategoryActivity.start(v.getContext());
    }
}
