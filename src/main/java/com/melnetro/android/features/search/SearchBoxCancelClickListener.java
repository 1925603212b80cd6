/*
 * Forwards a click on the search box's cancel control to the box's callback as a cancel event, and
 * does nothing when no callback is set.
 */
package com.melnetro.android.features.search;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class SearchBoxCancelClickListener extends SafeClickListener {
    final SearchBoxView searchBox;

    SearchBoxCancelClickListener(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onValidClick(View v) {
        if (searchBox.callback != null) searchBox.callback.onCancel();
    }
}
