/*
 * Click handler that asks the recommendation activity to share the book, skipping the click when
 * ClickUtils.isNotDoubleTap() returns false.
 */
package com.melnetro.android.reader.activity;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class RecomOptionClickListener implements View.OnClickListener {
    final ReaderRecomActivity activity;

    RecomOptionClickListener(ReaderRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isNotDoubleTap()) {
            activity.shareBook();
        }
    }
}
