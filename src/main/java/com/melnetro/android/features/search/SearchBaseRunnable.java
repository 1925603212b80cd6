/*
 * Deferred task posted by SearchBaseActivity.onCreate. A null or empty keyword only opens the
 * search overlay. Any other keyword is run through onKeywordSearch as if the user had submitted
 * it.
 */
package com.melnetro.android.features.search;

import android.text.TextUtils;

class SearchBaseRunnable implements Runnable {

    final SearchBaseActivity activity;
    final String keyword;

    SearchBaseRunnable(SearchBaseActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(keyword)) {
            activity.searchLayout.show(keyword, false);
        } else {
            activity.searchLayout.onKeywordSearch(keyword);
        }
    }
}
