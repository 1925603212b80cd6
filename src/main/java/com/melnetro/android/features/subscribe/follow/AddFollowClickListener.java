/*
 * Opens the source category screen from FollowActivity when a click on the empty view's add button
 * reaches onValidClick.
 */
package com.melnetro.android.features.subscribe.follow;

import android.view.View;

import com.melnetro.android.features.subscribe.category.WmCategoryActivity;
import com.melnetro.android.ui.SafeClickListener;

class AddFollowClickListener extends SafeClickListener {
    final FollowActivity activity;

    AddFollowClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidClick(View v) {
        WmCategoryActivity.start(activity);
    }
}
