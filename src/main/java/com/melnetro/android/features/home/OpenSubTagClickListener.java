/*
 * Click handler for the discovery suggest tab: it opens SubTagActivity with the fragment's
 * tagCallback, so that a finished tag choice can refresh the feed, and logs the click.
 */
package com.melnetro.android.features.home;

import android.view.View;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.subscribe.tags.SubTagActivity;

class OpenSubTagClickListener implements View.OnClickListener {
        final DiscoveryFragment fragment;

        OpenSubTagClickListener(DiscoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            SubTagActivity.start(v.getContext(), fragment.tagCallback);
            Statistics.trackClick("385", "9003");
        }
    }
