/*
 * Article search screen that uses a FeedSearchResultState as its result view. A submitted
 * suggestion is passed to the state's search, follow events from the EventBus are forwarded to the
 * state, and search UI actions are reported through SearchLogger. The state is created in
 * createResultView and kept in a field, so onAction and follow events depend on createResultView
 * having run first.
 */
package com.melnetro.android.features.subscribe.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.features.search.SearchBaseActivity;
import com.melnetro.android.features.search.SearchLayout;
import com.melnetro.android.features.search.SearchSource;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WmArticleSearchActivity extends SearchBaseActivity {

    private FeedSearchResultState feedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
    }

    @Override
    public SearchSource createSearchSource() {
        return new WmArticleDataSource();
    }

    @Override
    public SearchLayout.StatisticsHandler createStatisticsHandler() {
        return new SearchLogger();
    }

    @Override
    public View createResultView(ViewGroup parent) {
        // Creates the state only once; later calls pass the same instance to ContentViewFactory.
        if (feedState == null) {
            feedState = new FeedSearchResultState();
        }
        return ContentViewFactory.createViewIfNeed(feedState, parent, this);
    }

    @Override
    public void onAction(SearchSource.SearchSuggestion suggestion) {
        // A missing suggestion or suggestion text is ignored.
        if (suggestion == null || suggestion.text == null) {
            return;
        }
        feedState.search(suggestion.text.toString());
    }

    @Override
    public boolean isHistoryEnabled() {
        return false;
    }

    @Override
    protected boolean isSuggestEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(FollowEventObject eventObject) {
        // feedState is null until createResultView has run.
        feedState.onFollowEvent(eventObject);
    }


    /**
     * Sends each search layout event to Statistics under a fixed pair of codes. A suggestion click
     * sends only its position; a history click sends the keyword and rank but not the position.
     */
    static class SearchLogger implements SearchLayout.StatisticsHandler {

        @Override
        public void onSearchOpened() {
            Statistics.trackClick("381", "5004");
        }

        @Override
        public void onSearchSubmitted() {
            Statistics.trackClick("381", "5005");
        }

        @Override
        public void onSuggestionClicked(int position, String rank, String keyword) {
            Map<String, String> params = new HashMap<>();
            params.put("pos", String.valueOf(position));
            Statistics.trackClickWithParams("381", "5003", params);
        }

        @Override
        public void onHistoryClicked(int position, String rank, String keyword) {
            Map<String, String> params = new HashMap<>();
            params.put("kw", keyword);
            params.put("rk", rank);
            Statistics.trackClickWithParams("381", "5001", params);
        }

        @Override
        public void onSearchCancelled() {
            Statistics.trackClick("381", "5002");
        }

        @Override
        public void onClearHistory() {
            // History is off on this page, so nothing is cleared or reported.
        }
    }
}
