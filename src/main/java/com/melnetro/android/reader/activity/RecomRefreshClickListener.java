/*
 * Click handler that calls the recommendation activity's openComment and logs a click statistic;
 * both steps are skipped when ClickUtils.isNotDoubleTap() returns false.
 */
package com.melnetro.android.reader.activity;

import android.view.View;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.utils.ClickUtils;

class RecomRefreshClickListener implements View.OnClickListener {
    final ReaderRecomActivity activity;

    RecomRefreshClickListener(ReaderRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isNotDoubleTap()) {
            activity.openComment();
            Statistics.trackClick("384", "8000");
        }
    }
}
