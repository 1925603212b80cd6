/*
 * Preference bind hook that finds the right-side red point view in the bound container and starts
 * its animation through ViewUtils.startAnimatable.
 */
package com.melnetro.android.activity;

import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.preference.Preference;
import com.melnetro.android.utils.ViewUtils;

class SettingsRedPointBinder implements Preference.BindListener {

    final SettingsActivity activity;

    SettingsRedPointBinder(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onBind(Preference preference, View container) {
        View redPoint = container.findViewById(R.id.preference_content_right_red_point);
        ViewUtils.startAnimatable(redPoint);
    }
}
