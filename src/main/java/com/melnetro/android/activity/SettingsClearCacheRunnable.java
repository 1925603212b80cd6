/*
 * Main-thread step after cache clearing. In order, it ends the clear-cache item's loading state,
 * shows the success message, sets the shown cache size to 0 and clears the clearingCache flag.
 */
package com.melnetro.android.activity;

import com.melnetro.android.R;

class SettingsClearCacheRunnable implements Runnable {

    final SettingsClearCacheCallback outer;

    SettingsClearCacheRunnable(SettingsClearCacheCallback callback) {
        this.outer = callback;
    }

    @Override
    public void run() {
        outer.activity.applyLoadingState(outer.activity.findPreference("item_clear_cache"), false);
        outer.activity.showMessage(outer.activity.getString(R.string.setting_clear_cache_success));
        outer.activity.updateCacheSize(0);
        outer.activity.clearingCache = false;
    }
}
