/*
 * Search source for MoreWmListSearchActivity. It stores history under "morewm" and returns the
 * same private list for web suggestions, a list that nothing here fills.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.search.WebSearchSource;

import java.util.ArrayList;
import java.util.List;

public class MoreWmListDataSource extends WebSearchSource {

    private final List<SearchSuggestion> DATA = new ArrayList<>();

    @Override
    protected String getHistoryKey() {
        return "morewm";
    }

    @Override
    protected List<SearchSuggestion> getWebSuggestions(SearchRequest request) {
        return DATA;
    }
}
