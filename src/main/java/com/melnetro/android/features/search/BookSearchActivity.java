/*
 * Search screen built on the in-app browser. A SearchLayout overlay with a SearchBoxView collects
 * the query, and the confirmed suggestion's action is loaded into the browser underneath. onCreate
 * wires the overlay's callbacks to this activity and, once the slide-in animation duration has
 * passed, opens the overlay through BookSearchRunnable. While the overlay is visible the browser
 * view is hidden, and cancelling goes through the activity's back handling. Clicks are reported to
 * Statistics under group "381".
 */
package com.melnetro.android.features.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.browser.BrowserActivity;

import java.util.HashMap;

public class BookSearchActivity extends BrowserActivity implements SearchLayout.ActionHandler, SearchLayout.FrameVisibilityListener {

    /**
     * Puts the query and entry source under the extras keys that onCreate reads back, then applies
     * the slide-in-from-right transition.
     */
    public static void start(Context context, String query, String from) {
        Intent intent = new Intent(context, BookSearchActivity.class);
        intent.putExtra("extra.keyword", query);
        intent.putExtra("extra.from", from);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * Package-visible so BookSearchRunnable can call show on it. It is set in onCreate.
     */
    SearchLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode NONE is chosen before super.onCreate runs, the same order SearchBaseActivity uses.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);

        super.onCreate(savedInstanceState);

        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        // The box is found through the activity, not inside SearchLayout, and handed over.
        // setSearchBoxView also makes the layout the box's callback.
        SearchBoxView searchBoxView = (SearchBoxView) findViewById(R.id.search_box);
        searchLayout.setSearchBoxView(searchBoxView);
        searchLayout.setActionHandler(this);
        // No search source or history/suggest flags are set here, so SearchLayout keeps its
        // defaults: WebSearchSource with both flags true.
        searchLayout.setStatisticsHandler(new SearchStatisticsHandler());
        searchLayout.setOnFrameVisibilityChangedListener(this);
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("extra.keyword");
        // The delay equals the slide animation duration. BookSearchRunnable calls show(keyword,
        // false), which gives updateViews ignoreInputView=true. The launch keyword therefore only
        // decides the clear button's visibility and is neither written into the box nor searched.
        MelneTroApplication.getMainHandler().postDelayed(new BookSearchRunnable(this, keyword), getResources().getInteger(R.integer.slide_anim_duration));

        String from = intent.getStringExtra("extra.from");
        HashMap<String, String> map = new HashMap<>();
        // A missing or empty source extra is reported as "unkown".
        map.put("from", TextUtils.isEmpty(from) ? "unkown" : from);
        Statistics.trackClickWithParams(
                "381",
                "5000",
                map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        // SearchLayout.toggleFrame calls this with whether the overlay is shown. The browser
        // becomes INVISIBLE while the overlay is up and VISIBLE once it hides. A null browser view
        // is skipped.
        final View browserView = getBrowserView();
        if (browserView != null) {
            browserView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onAction(SearchSource.SearchSuggestion suggestion) {
        if (suggestion == null) {
            return;
        }

        if (suggestion.action != null) {
            loadUrl(suggestion.action.toString());
        }
    }

    @Override
    public void onCancelled() {
        // SearchLayout.doCancel calls this on every cancel while a handler is set. SearchLayout
        // then still runs exitSearch itself.
        handleBackPressed();
    }

    @Override
    public boolean hasSearchContent() {
        // Content means the browser holds a non-empty URL. SearchLayout.doCancel reads this only
        // on its custom-cancel branch.
        return !TextUtils.isEmpty(getUrl());
    }

    /**
     * Maps SearchLayout's statistics callbacks to fixed click ids under group "381".
     */
    private static class SearchStatisticsHandler implements SearchLayout.StatisticsHandler {
        @Override
        public void onSearchOpened() {
            Statistics.trackClick(
                    "381",
                    "5004");
        }

        @Override
        public void onSearchSubmitted() {
            Statistics.trackClick(
                    "381",
                    "5005");
        }

        @Override
        public void onSuggestionClicked(int position, String rk, String kw) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("pos", String.valueOf(position));
            Statistics.trackClickWithParams(
                    "381",
                    "5003", map);
        }

        @Override
        public void onHistoryClicked(int position, String rk, String kw) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kw", kw);
            map.put("rk", rk);
            Statistics.trackClickWithParams(
                    "381",
                    "5001", map);
        }

        @Override
        public void onClearHistory() {
            // Clearing the history is not reported.
        }

        @Override
        public void onSearchCancelled() {
            Statistics.trackClick(
                    "381",
                    "5002");
        }
    }
}
