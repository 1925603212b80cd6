/*
 * Close button handler for ArticleDetailState's action bar: a valid click finishes the activity
 * that hosts the state.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.app.Activity;
import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class StateCloseListener extends SafeClickListener {

    final ArticleDetailState articleState;

    StateCloseListener(ArticleDetailState state) {
        this.articleState = state;
    }

    @Override
    public void onValidClick(View v) {
        // The context is cast to Activity, and when there is no context nothing happens.
        Activity activity = (Activity)articleState.getContext();
        if (activity != null) {
            activity.finish();
        }
    }
}
