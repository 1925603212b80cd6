/*
 * Relays the three text-change events of the search input to the box's callback, and after each
 * change first refreshes the box's views with the new text.
 */
package com.melnetro.android.features.search;

import android.text.Editable;
import android.text.TextWatcher;

class SearchBoxTextWatcher implements TextWatcher {
    final SearchBoxView searchBox;

    SearchBoxTextWatcher(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (searchBox.callback != null) searchBox.callback.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchBox.callback != null) searchBox.callback.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The views are refreshed before the callback runs, and even when no callback is set.
        searchBox.updateViews(s, true);
        if (searchBox.callback != null) searchBox.callback.afterTextChanged(s);
    }
}
