/*
 * Handles taps on the message center button and its red dot by opening the message center through
 * PersonalView once the SafeClickListener check passes, then records a click statistic.
 */
package com.melnetro.android.features.personal;

import android.view.View;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.SafeClickListener;

class MessageCenterClickListener extends SafeClickListener {
    final PersonalView personalView;

    MessageCenterClickListener(PersonalView view) {
        this.personalView = view;
    }

    @Override
    public void onValidClick(View v) {
        this.personalView.openMessageCenter();
        Statistics.trackClick("383", "7000");
    }
}
