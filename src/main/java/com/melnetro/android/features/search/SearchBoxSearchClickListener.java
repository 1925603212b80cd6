/*
 * On a click of the search control, hands the input's current text to the callback's search
 * method, which is the same path the keyboard's search action takes.
 */
package com.melnetro.android.features.search;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class SearchBoxSearchClickListener extends SafeClickListener {
    final SearchBoxView searchBox;

    SearchBoxSearchClickListener(SearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onValidClick(View v) {
        if (searchBox.callback != null) {
            searchBox.callback.onSearch(searchBox.inputView.getText());
        }
    }
}
