/*
 * Routes a list-row tap to its Preference. The activity's onPreferenceClick sees it first, and the
 * preference runs its own click handling only when that returns false.
 */
package com.melnetro.android.app.preference;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PreferenceActivity activity;

    ItemClickListener(PreferenceActivity preferenceActivity) {
        activity = preferenceActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Preference Preference = (Preference) activity.adapter.getItem(position);
        // getItem returns null for out-of-range positions, so such taps are ignored.
        if (Preference != null) {
            if (!activity.onPreferenceClick(Preference)) {
                Preference.performClick(view);
            }
            if (PreferenceActivity.DEBUG) {
                Log.d("PreferenceActivity", "onItemClick, preference = " + Preference.getKey());
            }
        }
    }
}
