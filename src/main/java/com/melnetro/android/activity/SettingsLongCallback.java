/*
 * Cache-size query callback that updates the shown cache size only while the settings activity is
 * alive and its cache item exists.
 */
package com.melnetro.android.activity;

import com.melnetro.android.ui.ResultCallback;

class SettingsLongCallback implements ResultCallback<Long> {

    final SettingsActivity activity;

    SettingsLongCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int retCode, String retInfo, Long cache) {
        if (!activity.isDestroyedState() && activity.cacheItem != null) {
            // A result code other than 1, or a null value, is shown as size 0.
            long cacheSize = (retCode == 1 && cache != null ? cache : 0);
            activity.updateCacheSize(cacheSize);
        }
    }
}
