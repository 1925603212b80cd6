/*
 * Clicks accepted by SafeClickListener call the detail activity's requireLogin with false.
 */
package com.melnetro.android.features.comment;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class DetailClickListener extends SafeClickListener {
    final BookCommentDetailActivity activity;

    DetailClickListener(BookCommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidClick(View v) {
        activity.requireLogin(false);
    }
}
