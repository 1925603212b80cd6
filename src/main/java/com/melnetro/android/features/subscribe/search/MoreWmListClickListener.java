/*
 * Click handler for the more link in the author list header. It opens MoreWmListSearchActivity
 * through SearchBaseActivity.start with the keyword that bindAuthorList last stored.
 */
package com.melnetro.android.features.subscribe.search;

import android.content.Context;
import android.view.View;

import com.melnetro.android.features.search.SearchBaseActivity;
import com.melnetro.android.ui.SafeClickListener;

class MoreWmListClickListener extends SafeClickListener {
    final SearchHeaderListView listView;
    final Context context;

    MoreWmListClickListener(SearchHeaderListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    @Override
    public void onValidClick(View v) {
        // The keyword is read when the click happens, not when the listener is built, so it
        // follows the most recent bindAuthorList call.
        SearchBaseActivity.start(context, MoreWmListSearchActivity.class,
                listView.keyword, "feed_search_wmlist_more");
    }
}
