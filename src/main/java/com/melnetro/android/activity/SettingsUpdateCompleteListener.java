package com.melnetro.android.activity;

import com.melnetro.android.features.update.UpdateManager;

class SettingsUpdateCompleteListener implements UpdateManager.OnUpdateCompleteListener {

    final SettingsActivity activity;

    SettingsUpdateCompleteListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // The checking flag is cleared first. latestVersion is true exactly when no update
        // prompt was shown.
        activity.checkingUpdate = false;
        final boolean updateVisible = UpdateManager.getInstance().showUpdateIfNeeded(activity, false);

        // 如果没有更新，再次显示最新的版本号、状态
        activity.latestVersion = !updateVisible;

        // 显示更新相关view
        activity.showUpdateState(false);
    }
}
