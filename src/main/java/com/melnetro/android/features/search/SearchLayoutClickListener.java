/*
 * On click, wipes the search source's stored history, redraws the search box with its current
 * text, and reports the clearing to the statistics handler if one is set.
 */
package com.melnetro.android.features.search;

import android.view.View;

class SearchLayoutClickListener implements View.OnClickListener {
    final SearchLayout searchLayout;

    SearchLayoutClickListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        searchLayout.searchSource.clearHistory();
        searchLayout.searchBoxView.updateViews(searchLayout.searchBoxView.getText(), false);
        if (searchLayout.statisticsHandler != null) searchLayout.statisticsHandler.onClearHistory();
    }
}
