/*
 * Runnable wrapper that invokes MainActivity.refreshHomeData on whatever thread runs it.
 */
package com.melnetro.android.activity;

class MainDeferredRunnable implements Runnable {

    final MainActivity activity;

    MainDeferredRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshHomeData();
    }
}
