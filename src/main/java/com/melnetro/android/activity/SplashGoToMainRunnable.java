/*
 * Runnable that calls SplashActivity.gotoMainUI, serving as the step that leaves the splash for
 * the main screen.
 */
package com.melnetro.android.activity;

class SplashGoToMainRunnable implements Runnable {

    final SplashActivity activity;

    SplashGoToMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gotoMainUI();
    }
}
