/*
 * Clear-cache result callback that posts the UI update to the main handler unless the settings
 * activity is destroyed. The result code and value are not examined.
 */
package com.melnetro.android.activity;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.ui.ResultCallback;

class SettingsClearCacheCallback implements ResultCallback<Boolean> {

    private long startTime;
    final SettingsActivity activity;

    SettingsClearCacheCallback(SettingsActivity activity) {
        this.activity = activity;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onResult(int retCode, String retInfo, Boolean aBoolean) {
        if (!activity.isDestroyedState()) {
            long delay = 0;
            // A result within 500 ms of construction gets a flat extra 500 ms, e.g. done at 200
            // ms, shown at 700 ms. Slower results post at once.
            if (System.currentTimeMillis() - startTime <= 500) {
                delay = 500;
            }
            MelneTroApplication.getMainHandler().postDelayed(new SettingsClearCacheRunnable(this), delay);
        }
    }
}
