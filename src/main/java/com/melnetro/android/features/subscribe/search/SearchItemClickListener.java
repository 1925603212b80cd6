/*
 * Row click handler for the header list in FeedSearchResultState; it reports the clicked entry's
 * wm id to Statistics.
 */
package com.melnetro.android.features.subscribe.search;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.ui.SafeItemClickListener;

import java.util.HashMap;
import java.util.Map;

class SearchItemClickListener extends SafeItemClickListener {
    final FeedSearchResultState feedState;

    SearchItemClickListener(FeedSearchResultState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView's adapter wraps headers and footers, and those were added with null data,
        // so clicks on them give a null item and nothing is reported.
        WmInfo item = (WmInfo) parent.getAdapter().getItem(position);
        if (item != null) {
            Map<String, String> params = new HashMap<>();
            params.put("clickid", item.getWmId());
            Statistics.trackClickWithParams("377", "9005", params);
        }
    }
}
