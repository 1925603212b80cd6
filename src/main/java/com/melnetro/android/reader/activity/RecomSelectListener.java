/*
 * Forwards each swipe direction to the recommendation activity's handleBackKey and returns its
 * answer to the swipe detector unchanged.
 */
package com.melnetro.android.reader.activity;

import com.melnetro.android.ui.SwipeGestureDetector;

class RecomSelectListener implements SwipeGestureDetector.SwipeListener {
    final ReaderRecomActivity activity;

    RecomSelectListener(ReaderRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipe(int direction) {
        return activity.handleBackKey(direction);
    }
}
