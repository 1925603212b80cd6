/*
 * Action bar search click handler for the bookshelf that calls BookshelfFragment.openSearch from
 * SafeClickListener's onValidClick.
 */
package com.melnetro.android.features.home;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class SearchClickListener extends SafeClickListener {
    final BookshelfFragment fragment;

    SearchClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValidClick(View view) {
        fragment.openSearch();
    }
}
