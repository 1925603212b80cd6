/*
 * Launch task that runs an unread-feedback check on a new FeedBackUnreadManager.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.features.feedback.FeedBackUnreadManager;

class FeedbackUnreadCheckTask implements Runnable {
    final LaunchTaskManager manager;

    FeedbackUnreadCheckTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        FeedBackUnreadManager feedbackUnreadManager = new FeedBackUnreadManager();

        feedbackUnreadManager.checkUnread();
    }
}
