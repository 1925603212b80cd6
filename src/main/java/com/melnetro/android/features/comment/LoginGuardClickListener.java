/*
 * Opens the activity's comment editor on each click that ClickUtils.isNotDoubleTap accepts,
 * ignoring rapid repeat taps.
 */
package com.melnetro.android.features.comment;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class LoginGuardClickListener implements View.OnClickListener {

    LoginGuardClickListener(BookCommentListActivity activity) {
        this.activity = activity;
    }

    final BookCommentListActivity activity;

    @Override
    public void onClick(View view) {
        if (ClickUtils.isNotDoubleTap()) {
            activity.openEditor();
        }
    }
}
