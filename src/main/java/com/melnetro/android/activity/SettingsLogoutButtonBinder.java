/*
 * Preference bind hook that sets the settings activity itself as the click listener of the
 * container's logout_btn view. A null container or a missing button is skipped silently.
 */
package com.melnetro.android.activity;

import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.preference.Preference;

class SettingsLogoutButtonBinder implements Preference.BindListener {

    final SettingsActivity activity;

    SettingsLogoutButtonBinder(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBind(Preference preference, View container) {
        if (container != null) {
            View logoutBtn = container.findViewById(R.id.logout_btn);
            if (logoutBtn != null) {
                logoutBtn.setOnClickListener(activity);
            }
        }
    }
}
