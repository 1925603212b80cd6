/*
 * Runnable wrapper that invokes MainActivity.handleBack on whatever thread runs it.
 */
package com.melnetro.android.activity;

class MainActivityRunnable implements Runnable {

    final MainActivity activity;

    MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleBack();
    }
}
