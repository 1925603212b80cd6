/*
 * On click, empties the search box text through its view update with the flag off, then tells the
 * callback that the box is focused, if a callback exists.
 */
package com.melnetro.android.features.search;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class SearchBoxClearClickListener extends SafeClickListener {
    final SearchBoxView searchBox;

    SearchBoxClearClickListener(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onValidClick(View v) {
        searchBox.updateViews("", false);
        if (searchBox.callback != null) searchBox.callback.onSearchBoxFocused();
    }
}
