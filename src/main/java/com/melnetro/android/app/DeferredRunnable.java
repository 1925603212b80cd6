/*
 * Runnable that calls performDeferredAction on the ActionBarActivity it was built with, so that
 * call can be posted or scheduled.
 */
package com.melnetro.android.app;

class DeferredRunnable implements Runnable {
    final ActionBarActivity activity;

    DeferredRunnable(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.performDeferredAction();
    }
}
