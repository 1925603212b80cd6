/*
 * Passes each focus gain or loss of the search input to the box's callback, and skips it when no
 * callback is set.
 */
package com.melnetro.android.features.search;

import android.view.View;

class SearchBoxFocusListener implements View.OnFocusChangeListener {
    final SearchBoxView searchBox;

    SearchBoxFocusListener(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (searchBox.callback != null) searchBox.callback.onInputFocusChange(hasFocus);
    }
}
