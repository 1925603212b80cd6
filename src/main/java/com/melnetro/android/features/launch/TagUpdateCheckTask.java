/*
 * Launch task that requests a subscription tag update on a new SubTagUpdater, passing true.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.features.subscribe.tags.SubTagUpdater;

class TagUpdateCheckTask implements Runnable {
    final LaunchTaskManager manager;

    TagUpdateCheckTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        SubTagUpdater tagUpdater = new SubTagUpdater();
        tagUpdater.requestUpdate(true);
    }
}
