/*
 * Close button handler for ArticleDetailFragment's action bar: a valid click finishes the activity
 * that hosts the fragment.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.app.Activity;
import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class ArticleCloseListener extends SafeClickListener {

    final ArticleDetailFragment fragment;

    ArticleCloseListener(ArticleDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onValidClick(View v) {
        // The fragment's context is cast to Activity, and the null check skips finishing when the
        // fragment has no context.
        Activity activity = (Activity)fragment.getContext();
        if (activity != null) {
            activity.finish();
        }
    }
}
