/*
 * Forwards clicks that its base click listener lets through to the owning FollowView's
 * onFollowClick.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class FollowClickListener extends SafeClickListener {
    final FollowView view;

    FollowClickListener(FollowView view) {
        super();
        this.view = view;
    }

    @Override
    public void onValidClick(View v) {
        view.onFollowClick();
    }
}
